package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A point of a delivery area.
 */
public class DistScope implements Serializable {
    /**
     * Public and unchecked; any double, NaN included, can be stored.
     */
    public double latitude;
    public double longitude;
}
