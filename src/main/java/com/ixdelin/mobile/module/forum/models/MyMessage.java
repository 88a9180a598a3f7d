/*
 * Gson model of one entry in "my messages", holding two users, a time, the text and the post and
 * board it belongs to. MessageFragment shows these entries and uses postId as the target when the
 * user answers one.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

/**
 * 我的消息: type 1 回复了我的帖子, 3 回复了某条回复
 */
public class MyMessage {

    @SerializedName("user")
    private User user;
    @SerializedName("replyUser")
    private User replyUser;
    /**
     * A numeric timestamp, unlike the string createdAt in Post and Reply.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("content")
    private String content;
    /**
     * Holds the codes described in the class comment; an absent "type" leaves 0.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("postId")
    private String postId;
    @SerializedName("postTitle")
    private String postTitle;
    @SerializedName("replyText")
    private String replyText;
    @SerializedName("boardTitle")
    private String boardTitle;

    public User getUser() {
        return user;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getReplyText() {
        return replyText;
    }

    public String getBoardTitle() {
        return boardTitle;
    }
}
