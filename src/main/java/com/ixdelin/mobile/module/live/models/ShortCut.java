/*
 * Serializable, read-only holder of one live-room shortcut's URL, name and icon, with getters only
 * and no constructor or setters.
 */
package com.ixdelin.mobile.module.live.models;

import java.io.Serializable;

/**
 * 直播间的快捷入口
 */
public class ShortCut implements Serializable {

    private String url;
    private String name;
    private String icon;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
