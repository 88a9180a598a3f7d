/*
 * Gson model of one vote the user started, holding the user, a time, the post title and two
 * counts. voteCount and optionCount are plain ints, so they read 0 when absent from the JSON.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

/**
 * 我发起的投票
 */
public class MyVote {

    @SerializedName("user")
    private User user;
    @SerializedName("time")
    private long time;
    @SerializedName("postTitle")
    private String postTitle;
    @SerializedName("voteCount")
    private int voteCount;
    @SerializedName("optionCount")
    private int optionCount;

    public User getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public int getOptionCount() {
        return optionCount;
    }
}
