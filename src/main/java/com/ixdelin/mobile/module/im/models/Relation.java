/*
 * Read-only holder of a state code, a nickname, a message and an icon; no field has a setter.
 */
package com.ixdelin.mobile.module.im.models;

public class Relation {
    private int state;
    private String nickname;
    private String message;
    private String icon;

    public int getState() {
        return state;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }

    public String getIcon() {
        return icon;
    }
}
