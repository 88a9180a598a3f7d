/*
 * Carries only an objectId, which is read-only because there is no setter.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 定位所在的区域
 */
public class GeoArea {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}
