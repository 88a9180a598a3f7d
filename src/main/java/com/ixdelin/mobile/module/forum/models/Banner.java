/*
 * Gson model of a forum banner that holds an image URL, the id of its target and the same access
 * flags that Board carries.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

/**
 * 论坛 banner: 指向一个帖子(type "post")或一个版块
 */
public class Banner {

    /**
     * The JSON key "targetId" is read into id, which is the id of the post or board the banner
     * points to.
     */
    @SerializedName("targetId")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("type")
    private String type;
    @SerializedName("attentionIn")
    private boolean attentionIn;
    @SerializedName("attentionBoard")
    private boolean attentionBoard;
    @SerializedName("notRegisterInBoard")
    private boolean notRegisterInBoard;
    @SerializedName("notRegisterInPost")
    private boolean notRegisterInPost;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPost() {
        // Only the exact string "post" gives true; null or any other type gives false.
        return "post".equals(type);
    }

    public boolean isAttentionIn() {
        return attentionIn;
    }

    public boolean isAttentionBoard() {
        return attentionBoard;
    }

    /**
     * attentionBoard is the only field with a setter; every other value stays as parsed.
     */
    public void setAttentionBoard(boolean attentionBoard) {
        this.attentionBoard = attentionBoard;
    }

    public boolean isNotRegisterInBoard() {
        return notRegisterInBoard;
    }

    public boolean isNotRegisterInPost() {
        return notRegisterInPost;
    }
}
