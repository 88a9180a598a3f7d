/*
 * One row from the comments endpoint, tied to a circle by shuoId. When zan is true the row is a
 * like rather than a comment. user is its author, and addComment fills toUser with the user
 * replied to and hostUser with the circle's author.
 */
package com.ixdelin.mobile.module.circle.models;

public class Comment {
    private String objectId;
    private String content;
    private String circleContent;
    private String shuoId;
    private User user;
    private User toUser;
    private User hostUser;
    private long createdAt;
    private boolean friendCircle;
    /**
     * joinComments turns rows with zan true into Zan objects and keeps them out of the circle's
     * comment list.
     */
    private boolean zan;

    public String getObjectId() {
        return objectId;
    }

    public String getContent() {
        return content;
    }

    public String getCircleContent() {
        return circleContent;
    }

    public String getShuoId() {
        return shuoId;
    }

    public User getUser() {
        return user;
    }

    public User getToUser() {
        return toUser;
    }

    public User getHostUser() {
        return hostUser;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isFriendCircle() {
        return friendCircle;
    }

    public boolean isZan() {
        return zan;
    }
}
