package com.ixdelin.mobile.module.common.models;

/**
 * The app's share domain (cName replaces the default share base URL).
 */
public class Domain {
    private String cName;

    /**
     * Returns the field as is; null when never set.
     */
    public String getcName() {
        return cName;
    }
}
