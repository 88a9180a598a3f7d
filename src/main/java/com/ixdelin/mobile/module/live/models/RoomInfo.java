/*
 * Holds a room's playback state parsed from JSON. The stream URLs sit in a nested PlayInfo object,
 * and the getters flatten them, returning null when that object is absent. The mute state is
 * derived from the silence time rather than read from the stored flag.
 */
package com.ixdelin.mobile.module.live.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomInfo implements Serializable {

    @SerializedName("muzzled")
    private boolean muzzled;
    @SerializedName("playInfo")
    private PlayInfo playInfo;
    @SerializedName("prevueUrl")
    private String prevueUrl;
    /**
     * The JSON key silenceTime is mapped to the field time, which isMuzzled reads.
     */
    @SerializedName("silenceTime")
    private long time;
    @SerializedName("verifyTime")
    private long verifyTime;
    @SerializedName("viewerCount")
    private int viewerCount;

    public int getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }

    public String getFlv() {
        if (playInfo == null)
            return null;
        return playInfo.flv;
    }

    public void setFlv(String flv) {
        this.playInfo.flv = flv;
    }

    public String getHls() {
        if (playInfo == null)
            return null;
        return playInfo.hls;
    }

    public void setHls(String hls) {
        this.playInfo.hls = hls;
    }

    public String getRtmp() {
        if (playInfo == null)
            return null;
        return playInfo.rtmp;
    }

    public void setRtmp(String rtmp) {
        this.playInfo.rtmp = rtmp;
    }


    /**
     * Recomputes the flag on every call: a time of 0 gives false, and any other value, including a
     * negative one, gives true. The result is stored back, replacing any value set with
     * setMuzzled.
     */
    public boolean isMuzzled() {
        if (time == 0)
            muzzled = false;
        else
            muzzled = true;
        return muzzled;
    }

    public String getPrevueUrl() {
        return prevueUrl;
    }

    public void setMuzzled(boolean muzzled) {
        this.muzzled = muzzled;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    class PlayInfo implements Serializable {
        @SerializedName("flv")
        String flv;
        @SerializedName("hls")
        String hls;
        @SerializedName("rtmp")
        String rtmp;

    }

}
