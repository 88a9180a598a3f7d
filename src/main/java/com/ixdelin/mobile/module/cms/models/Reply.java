/*
 * Holds one reply parsed by Gson, with objectId mapped to id. The like flag and the like count are
 * the only mutable state, changed in place through setIsZan, addZan and minusZan.
 */
package com.ixdelin.mobile.module.cms.models;

import com.google.gson.annotations.SerializedName;

/**
 * A reply to an article, with its likes ("zan").
 */
public class Reply {
    @SerializedName("objectId")
    private String id;
    private String userId;
    private String nickname;
    private String ico;
    private String content;
    private long createdAt;
    private boolean isZan;
    private int zanCount;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIco() {
        return ico;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setIsZan(boolean isZan) {
        this.isZan = isZan;
    }

    public int getZanCount() {
        return zanCount;
    }

    /**
     * addZan and minusZan move the count by one with no bounds check, so callers keep it in step
     * with setIsZan themselves.
     */
    public void addZan() {
        zanCount++;
    }

    public void minusZan() {
        zanCount--;
    }
}
