/*
 * Gson model of a forum member with nickname and icon. The id is read from "id" or "objectId", but
 * no getter exposes it.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

public class Member {

    @SerializedName(value = "id", alternate = {"objectId"})
    private String id;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("icon")
    private String icon;

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }
}
