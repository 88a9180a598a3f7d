/*
 * A user passed between screens and requests. It is Serializable so it can travel as an intent
 * extra, and CircleApiManager.userJson serializes it with Gson. Only id and nickname have setters,
 * which are what the comment sender needs.
 */
package com.ixdelin.mobile.module.circle.models;

import java.io.Serializable;

public class User implements Serializable {
    private String id;
    private String icon;
    private String nickname;
    private String trueNickName;
    private String background;
    private String signature;
    private String remarkname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTrueNickName() {
        return trueNickName;
    }

    public String getBackground() {
        return background;
    }

    public String getSignature() {
        return signature;
    }

    public String getRemarkname() {
        return remarkname;
    }
}
