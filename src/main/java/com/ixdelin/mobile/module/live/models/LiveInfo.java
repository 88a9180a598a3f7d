/*
 * Carries a host's live-room profile parsed from JSON by Gson, with each field bound to its key
 * through @SerializedName. It is Serializable for Java serialization. Every field has a plain
 * getter and setter with no checks, so nulls and any int values pass through unchanged. toString
 * lists every field for logging.
 */
package com.ixdelin.mobile.module.live.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    @SerializedName("cover")
    private String cover;
    /**
     * Kept as an int flag, as it comes in the JSON. Nothing here interprets its values.
     */
    @SerializedName("disabled")
    private int disabled;
    @SerializedName("fanCount")
    private int fanCount;
    @SerializedName("hometown")
    private String hometown;
    @SerializedName("icon")
    private String icon;
    @SerializedName("imRoomId")
    private String imRoomId;
    @SerializedName("name")
    private String name;
    @SerializedName("objectId")
    private String objectId;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("seq")
    private int seq;
    /**
     * The JSON key is sign, but the field and its accessors are named signature. Renaming the
     * field must keep this annotation, or the value stops being parsed.
     */
    @SerializedName("sign")
    private String signature;
    @SerializedName("status")
    private int status;
    @SerializedName("sysUserId")
    private int sysUserId;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImRoomId() {
        return imRoomId;
    }

    public void setImRoomId(String imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    /**
     * Builds one line with string fields inside single quotes and numbers bare. A null string
     * field prints as the word null inside the quotes, for example name='null'.
     */
    @Override
    public String toString() {
        return "LiveInfo{" +
                "cover='" + cover + '\'' +
                ", disabled=" + disabled +
                ", fanCount=" + fanCount +
                ", hometown='" + hometown + '\'' +
                ", icon='" + icon + '\'' +
                ", imRoomId='" + imRoomId + '\'' +
                ", name='" + name + '\'' +
                ", objectId='" + objectId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", seq=" + seq +
                ", signature='" + signature + '\'' +
                ", status=" + status +
                ", sysUserId=" + sysUserId +
                '}';
    }
}
