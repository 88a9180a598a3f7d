/*
 * Carries only a title, which is read-only. Being Serializable, it can be put into a Bundle.
 */
package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;

/**
 * 店铺装修区域
 */
public class Area implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
