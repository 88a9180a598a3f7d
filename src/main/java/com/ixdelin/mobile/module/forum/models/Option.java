/*
 * Gson model of one vote option. It is Serializable so that a serialized Post holding options can
 * include it.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 投票选项
 */
public class Option implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    @SerializedName("img")
    private String img;
    /**
     * The count arrives as a String, so callers must parse it before doing arithmetic;
     * Integer.parseInt throws on null or non-numeric text.
     */
    @SerializedName("voteCount")
    private String voteCount;
    @SerializedName("select")
    private boolean select;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * select is the only mutable field, and its setter is named setIsSelect.
     */
    public void setIsSelect(boolean select) {
        this.select = select;
    }
}
