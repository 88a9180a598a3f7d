/*
 * One contact, Serializable so it can pass between screens as the "member" extra. Screens show
 * remarkName when it is set and nickName otherwise.
 */
package com.ixdelin.mobile.module.im.models;

import java.io.Serializable;

public class Member implements Serializable {
    /**
     * Used as the chat id when a single-contact chat is opened.
     */
    private String id;
    private String icon;
    private String nickName;
    /**
     * May be null, in which case ChatActivity and UserInfoActivity fall back to nickName.
     */
    private String remarkName;
    private String signature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
