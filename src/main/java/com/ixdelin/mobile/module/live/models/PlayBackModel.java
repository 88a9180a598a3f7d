/*
 * Holds one playback record read from the server: its end time, id, title and viewer count, all
 * exposed through getters only.
 */
package com.ixdelin.mobile.module.live.models;

public class PlayBackModel {

    private long endAt;         // 结束时间
    private String objectId;    // 回放id
    private String title;       // 回放标题
    private int viewerCount;    // 回放观看人数

    public long getEndAt() {
        return endAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public int getViewerCount() {
        return viewerCount;
    }
}
