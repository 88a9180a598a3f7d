/*
 * Group chat data with an id, avatar, title and member list. It is Serializable so ChatActivity
 * and ChatInfoActivity can receive it as the "group" intent extra.
 */
package com.ixdelin.mobile.module.im.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {
    private String id;
    private String avatar;
    private String title;
    /**
     * An ArrayList, which is serializable, so the list travels with the group. It may be null,
     * which ChatInfoActivity treats as empty.
     */
    private ArrayList<Member> members;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Member> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<Member> members) {
        this.members = members;
    }
}
