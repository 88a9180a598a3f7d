/*
 * Data about one user and whether they are followed. Every field is read-only except the follow
 * flag, which setFollow can flip after the object is filled.
 */
package com.ixdelin.mobile.module.feed.models;

public class Follow {
    private long id;
    private String icon;
    private String nickName;
    private int posts;
    private int fans;
    private boolean follow;

    public long getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPosts() {
        return posts;
    }

    public int getFans() {
        return fans;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
