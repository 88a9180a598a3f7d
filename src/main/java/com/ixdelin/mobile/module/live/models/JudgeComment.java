/*
 * Holds one comment from the server, with read-only content, send time, status and objectId.
 * Equality and hashing use objectId alone, so two copies of the same comment count as one in sets
 * and list lookups.
 */
package com.ixdelin.mobile.module.live.models;

/**
 * Function：评论实体
 */
public class JudgeComment {

    private String content;
    private String createdAt;       // 发送的时间
    private int status;
    private String objectId;

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getStatus() {
        return status;
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof JudgeComment)) return false;
        JudgeComment judgeComment = (JudgeComment) obj;
        return objectId.equals(judgeComment.objectId);

    }

    @Override
    public int hashCode() {
        // A null objectId hashes to 0.
        return objectId != null ? objectId.hashCode() : 0;
    }
}
