/*
 * Describes a video by its cover image URL and the cover's width and height. The cover URL is
 * read-only, while both dimensions can be set.
 */
package com.ixdelin.mobile.module.feed.models;

public class VideoEntity {
    private String cover;
    private int coverWidth;
    private int coverHeight;

    public String getCover() {
        return cover;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }
}
