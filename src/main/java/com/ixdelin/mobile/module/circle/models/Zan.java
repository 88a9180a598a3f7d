/*
 * A like on a circle, built by CircleApiManager from a comment row flagged zan, keeping that row's
 * id, circle id and user.
 */
package com.ixdelin.mobile.module.circle.models;

public class Zan {
    private String objectId;
    private String shuoId;
    private User user;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setShuoId(String shuoId) {
        this.shuoId = shuoId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
