/*
 * Holds a follower user and a black flag. RelationComparator orders relations by the follower's
 * nickname.
 */
package com.ixdelin.mobile.module.circle.models;

public class Relation {
    private User followerUser;
    private boolean black;

    public User getFollowerUser() {
        return followerUser;
    }

    public boolean isBlack() {
        return black;
    }
}
