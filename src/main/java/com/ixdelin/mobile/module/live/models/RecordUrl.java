/*
 * Wraps a single recording download URL, readable only through its getter.
 */
package com.ixdelin.mobile.module.live.models;

public class RecordUrl {

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
