/*
 * Collects a report's text, screenshot URL list and user id. getScreenshotUrl returns the very
 * list held in the field, so changes made to it show up in the report.
 */
package com.ixdelin.mobile.module.live.models;

import java.util.ArrayList;

public class Report {

    private String content;
    private ArrayList<String> screenshotUrl;
    private int sysUserId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getScreenshotUrl() {
        return screenshotUrl;
    }

    public void setScreenshotUrl(ArrayList<String> screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, so two URLs appear as [a, b].
        return "Report{" +
                "content='" + content + '\'' +
                ", screenshotUrl=" + screenshotUrl +
                ", sysUserId=" + sysUserId +
                '}';
    }
}
