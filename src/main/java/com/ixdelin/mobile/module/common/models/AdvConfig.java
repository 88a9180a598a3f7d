package com.ixdelin.mobile.module.common.models;

/**
 * Return-to-app advert settings.
 */
public class AdvConfig {
    /**
     * There are no setters. Unset fields read as false, 0 and null.
     */
    private boolean enabled;
    private int interval;
    private String url;

    public boolean isEnabled() {
        return enabled;
    }

    /** Minutes the app must stay in the background before the advert shows. */
    public int getInterval() {
        return interval;
    }

    public String getUrl() {
        return url;
    }
}
