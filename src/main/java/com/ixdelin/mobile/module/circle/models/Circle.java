/*
 * Data for one circle as parsed from the server, exposed through getters. The getters hand out the
 * live lists, so CircleApiManager adds likes and comments to them in place after parsing.
 */
package com.ixdelin.mobile.module.circle.models;

import java.util.ArrayList;

public class Circle {
    private String objectId;
    private String content;
    private String share;
    private long createdAt;
    private User user;
    private ArrayList<String> urls;
    private ArrayList<Zan> zans;
    private ArrayList<Comment> comments;

    public String getObjectId() {
        return objectId;
    }

    public String getContent() {
        return content;
    }

    public String getShare() {
        return share;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    /**
     * Returns the stored list itself, not a copy, and joinComments appends Zan entries to it.
     */
    public ArrayList<Zan> getZans() {
        return zans;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
