/*
 * Read-only holder for a chat entry that may be a group. It holds an unread flag, a date, names,
 * message text, a signature and a member list. No field has a setter, so values are set only when
 * the object is built.
 */
package com.ixdelin.mobile.module.im.models;

import java.util.ArrayList;

public class Commu {
    private boolean group;
    private boolean hasUnreadMessage;
    private long date;
    private String id;
    private String icon;
    private String name;
    private String remarkName;
    private String message;
    private String signature;
    /**
     * Uses the same Member type that Group and the chat screens use.
     */
    private ArrayList<Member> members;

    public boolean isGroup() {
        return group;
    }

    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public long getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getMessage() {
        return message;
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<Member> getMembers() {
        return members;
    }
}
