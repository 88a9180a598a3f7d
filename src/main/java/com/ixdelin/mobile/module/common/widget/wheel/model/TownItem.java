package com.ixdelin.mobile.module.common.widget.wheel.model;

/**
 * A town row of the region database (filled by AddressDbHelper2).
 */
public class TownItem {
    /**
     * These are plain public fields, and all are null until assigned.
     */
    public String id;
    public String name;
    public String code;
}
