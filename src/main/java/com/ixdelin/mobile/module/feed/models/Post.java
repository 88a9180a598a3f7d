/*
 * Data for one feed post: its author, content, media and like state. images and videos may be
 * null, and the detail screens check for that before use. Only the like flag and the like count
 * are writable after the object is filled.
 */
package com.ixdelin.mobile.module.feed.models;

import java.util.List;

public class Post {
    private String objectId;
    private String title;
    private String content;
    private String authorIcon;
    private String authorName;
    private int type;
    private List<Image> images;
    private List<VideoEntity> videos;
    private boolean like;
    private int likeCount;
    private double distance;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getType() {
        return type;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<VideoEntity> getVideos() {
        return videos;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public double getDistance() {
        return distance;
    }
}
