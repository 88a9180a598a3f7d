/*
 * Carries a banner's image URL, jump URL and name as read-only strings; no code in this class
 * assigns them.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class NewBanner implements Serializable {
    private String bannerImageUrl;
    private String jumpUrl;
    private String bannerName;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getBannerName() {
        return bannerName;
    }
}
