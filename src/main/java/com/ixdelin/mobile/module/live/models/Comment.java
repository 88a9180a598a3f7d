/*
 * Chat message of a live room: the constructor sets sender type, nickname and text once, and the
 * class offers getters only, no setters.
 */
package com.ixdelin.mobile.module.live.models;

import java.io.Serializable;

/**
 * 直播间的一条消息：0 公告，1 主播，2 系统，3 观众
 */
public class Comment implements Serializable {

    /**
     * Holds one of the four codes in the class comment; the constructor accepts any int without a
     * range check.
     */
    private int userType;
    private String nickname;
    private String content;

    public Comment(int userType, String nickname, String content) {
        this.userType = userType;
        this.nickname = nickname;
        this.content = content;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
