package com.ixdelin.mobile.module.common.helper;

/**
 * The app's web (H5) addresses; %s is the app id.
 */
public class WebUrls {
    /** 100 = release. */
    public static int environment = 100;

    /**
     * Static and not final, so it can be reassigned at run time. It is read through
     * ServerConfig.getBaseUrl.
     */
    public static String baseUrl = "https://h5.ixdelin.example/maxh5/%s";

    public static String shareBaseUrl = "https://h5.ixdelin.example/%s";
}
