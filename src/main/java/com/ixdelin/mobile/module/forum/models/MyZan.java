/*
 * Gson model of one like the user received, holding the liking user, a numeric time, and the
 * titles of the post and board involved.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

/**
 * 我收到的赞
 */
public class MyZan {

    @SerializedName("user")
    private User user;
    @SerializedName("time")
    private long time;
    @SerializedName("postTitle")
    private String postTitle;
    @SerializedName("boardTitle")
    private String boardTitle;

    public User getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getBoardTitle() {
        return boardTitle;
    }
}
