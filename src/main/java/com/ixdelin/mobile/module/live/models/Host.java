/*
 * Holds one live room and its host as parsed from JSON by Gson, with each field bound to its JSON
 * key through @SerializedName. It is Serializable, so the whole object, including its level list,
 * can be passed by Java serialization. Most fields are plain get/set pairs. The playback,
 * recent-end, play-rate, level and prevue fields have no setter here and are filled from JSON. Two
 * methods derive values: getLevels flattens the level list into one display string, and
 * isPrevueAvailable uses the prevue fields and the device clock to decide whether the prevue can
 * be shown now.
 */
package com.ixdelin.mobile.module.live.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function：直播房间模型
 */
public class Host implements Serializable {

    @SerializedName("care")
    private boolean care;
    @SerializedName("cover")
    private String cover;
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
    @SerializedName("roomTitle")
    private String roomTitle;
    @SerializedName("seq")
    private int seq;
    @SerializedName("sign")
    private String sign;
    @SerializedName("status")
    private int status;
    @SerializedName("viewerCount")
    private int viewerCount;
    @SerializedName("prodSwitch")
    private boolean prodSwitch;	//商品开关
    @SerializedName("playback")
    private boolean playback;	//是否有录播，true说明有录播
    @SerializedName("recentRecordViewerCount")
    private int recentRecordViewerCount;
    @SerializedName("recentRecordId")
    private String recentRecordId;

    @SerializedName("recentlyEndAt")
    private long recentlyEndAt; // 结束时间

    /**
     * Callers never get this list. getLevels returns only the names joined into one string, and
     * Level is private, so its entries are reachable only inside this class.
     */
    @SerializedName("levels")
    private ArrayList<Level> levels;

    @SerializedName("playRate")
    private String playRate;

    @SerializedName("sysUserId")
    private int sysUserId;

    /**
     * The JSON key itself carries the is prefix, so the annotation must stay as written for the
     * value to be parsed.
     */
    @SerializedName("isInteraction")
    private boolean isInteraction;

    /**
     * The prevue flag and its window are read only by isPrevueAvailable in this class. Start and
     * end are compared with System.currentTimeMillis, so they are treated as epoch milliseconds.
     */
    @SerializedName("isPrevue")
    private boolean isPrevue;
    @SerializedName("prevueStartTime")
    private long prevueStartTime;
    @SerializedName("prevueEndTime")
    private long prevueEndTime;
    @SerializedName("prevueUrl")
    private String prevueUrl;        // ** 预热Url
    @SerializedName("prevueAttributes")
    private String prevueAttributes;


    public boolean isCare() {
        return care;
    }

    public void setCare(boolean care) {
        this.care = care;
    }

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

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }

    public boolean isProdSwitch() {
        return prodSwitch;
    }

    public void setProdSwitch(boolean prodSwitch) {
        this.prodSwitch = prodSwitch;
    }

    public boolean isPlayback() {
        return playback;
    }

    public int getRecentRecordViewerCount() {
        return recentRecordViewerCount;
    }

    public String getRecentRecordId() {
        return recentRecordId;
    }

    public void setRecentRecordId(String recentRecordId) {
        this.recentRecordId = recentRecordId;
    }

    public void setRecentRecordViewerCount(int recentRecordViewerCount) {
        this.recentRecordViewerCount = recentRecordViewerCount;
    }

    public long getRecentlyEndAt() {
        return recentlyEndAt;
    }

    public String getPlayRate() {
        return playRate;
    }

    public boolean isPrevue() {
        return isPrevue;
    }

    public long getPrevueEndTime() {
        return prevueEndTime;
    }

    public long getPrevueStartTime() {
        return prevueStartTime;
    }

    public String getPrevueUrl() {
        return prevueUrl;
    }

    public String getPrevueAttributes() {
        return prevueAttributes;
    }

    /**
     * Joins the level names in list order with the separator 、 and leaves no trailing separator.
     * The loop adds the separator before every entry after index 0, so names A, B, C give A、B、C. A
     * null or empty list yields an empty string, never null.
     */
    public String getLevels() {
        // Starting from an empty string means a single level returns just its name.
        String level = "";
        if (levels != null && levels.size() > 0) {
            for (int i = 0; i < levels.size(); i++) {
                if (i != 0) {
                    level = level.concat("、");
                }
                level = level.concat(levels.get(i).getName());
            }
        }
        return level;
    }

    /**
     * True only when four checks all pass: a non-empty prevue URL, the prevue flag set, and the
     * current time inside the inclusive window from start to end. With start 1000 and end 2000, a
     * clock reading of 1000 or 2000 gives true and 2001 gives false. TextUtils.isEmpty treats null
     * and empty alike, so a missing URL always gives false.
     */
    public boolean isPrevueAvailable() {
        return !TextUtils.isEmpty(prevueUrl) && isPrevue && System.currentTimeMillis() >= prevueStartTime && System.currentTimeMillis() <= prevueEndTime;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public boolean isInteraction() {
        return isInteraction;
    }

    /**
     * Holds one entry of the levels JSON array. Within Host only its name is read, by getLevels.
     */
    private class Level implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
