/*
 * Holds one picture's URL together with its width and height.
 */
package com.ixdelin.mobile.module.feed.models;

public class Image {
    public String url;
    public int width;
    public int height;
}
