/*
 * Gson model of one reply floor, holding its author, text, images, floor number and the nested
 * ReplyStorey entries answering that floor. Unlike Post, it does not implement Serializable.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 帖子的回复(楼层), 其下是对该楼的转发回复
 */
public class Reply {

    @SerializedName("objectId")
    private String id;
    @SerializedName("user")
    private User user;
    @SerializedName("content")
    private String content;
    @SerializedName("images")
    private List<String> images;
    @SerializedName("createdAt")
    private String createdAt;
    /**
     * An int floor number, 0 when absent.
     */
    @SerializedName("storey")
    private int storey;
    @SerializedName("replyUserId")
    private String replyUserId;         // 帖子作者
    /**
     * Null when the floor has no nested replies.
     */
    @SerializedName("replyStorey")
    private List<ReplyStorey> replyStorey;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getStorey() {
        return storey;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public List<ReplyStorey> getReplyStorey() {
        return replyStorey;
    }

    /**
     * A nested reply carries no id or floor number of its own, only its author, text, images and
     * createdAt.
     */
    public static class ReplyStorey {
        @SerializedName("user")
        private User user;
        @SerializedName("content")
        private String content;
        @SerializedName("images")
        private List<String> images;
        @SerializedName("createdAt")
        private String createdAt;

        public User getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
