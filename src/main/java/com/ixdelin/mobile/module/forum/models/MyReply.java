/*
 * Gson model that groups the user's own replies inside one post, together with that post's id and
 * the post and board titles.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 我在一个帖子里的回复
 */
public class MyReply {

    /**
     * The JSON key is spelled "replys" and has to match the server exactly; the list is null when
     * the key is absent.
     */
    @SerializedName("replys")
    private List<ReplyInfo> replys;
    @SerializedName("postId")
    private String postId;
    @SerializedName("postTitle")
    private String postTitle;
    @SerializedName("boardTitle")
    private String boardTitle;

    public List<ReplyInfo> getReplys() {
        return replys;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    /**
     * One reply's text and its createdAt, which is a number here, unlike the string createdAt in
     * Reply.
     */
    public static class ReplyInfo {
        @SerializedName("content")
        private String content;
        @SerializedName("createdAt")
        private long createdAt;

        public String getContent() {
            return content;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
