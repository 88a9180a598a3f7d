/*
 * Gson model of a user profile. It is Serializable so that the Post and MyMessage objects holding
 * one can be serialized.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Gson accepts the id under either "id" or "objectId".
     */
    @SerializedName(value = "id", alternate = {"objectId"})
    private String id;
    @SerializedName("icon")
    private String icon;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("background")
    private String background;
    @SerializedName("signature")
    private String signature;
    @SerializedName("remarkName")
    private String remarkName;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The getters getNickname and getRemarkname differ in case from the JSON keys; Gson maps the
     * fields by their annotations, so the getter names do not matter for parsing.
     */
    public String getNickname() {
        return nickName;
    }

    public String getBackground() {
        return background;
    }

    public String getSignature() {
        return signature;
    }

    public String getRemarkname() {
        return remarkName;
    }
}
