/*
 * Plain data holder for one article, filled by Gson from the back end's JSON. Field names match
 * the JSON keys except id, and pay is the only field that can change after parsing.
 */
package com.ixdelin.mobile.module.cms.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An article (type 2 = picture article, 3 = video article, else text); isPay marks paid content, pay that the
 * member has bought it.
 */
public class Cms {
    /**
     * The JSON key objectId fills id, so the Java name can change without touching the JSON
     * mapping.
     */
    @SerializedName("objectId")
    private String id;
    private String title;
    private String describe;
    private String img;
    private String content;
    private String video;
    private int type;
    /**
     * Two picture lists are kept: images holds plain strings, and pics holds PicItem objects with
     * one pic string each; either is null when its JSON key is absent.
     */
    private List<String> images;
    private ArrayList<PicItem> pics;
    /**
     * isPay and pay are separate flags: isPay comes only from the parsed JSON, while pay can also
     * be changed through setPay.
     */
    private boolean isPay;
    private boolean pay;
    private String model;
    private long serviceTime;
    private long expirationTime;
    private long xIntegral;
    private long yIntegral;
    private boolean hideBaseNumber;
    private int clickNumber;
    private boolean supportComment;
    private int replyEnableCount;
    private long begin;

    /**
     * Gson builds one of these from each object in the pics array, reading its pic key.
     */
    public static class PicItem {
        private String pic;

        public String getPic() {
            return pic;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public String getVideo() {
        return video;
    }

    public int getType() {
        return type;
    }

    public List<String> getImages() {
        return images;
    }

    public ArrayList<PicItem> getPics() {
        return pics;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public boolean getPay() {
        return pay;
    }

    /**
     * The only setter, letting callers flip the bought flag in place on an already parsed article.
     */
    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public String getModel() {
        return model;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public long getXIntegral() {
        return xIntegral;
    }

    public long getYIntegral() {
        return yIntegral;
    }

    public boolean isHideBaseNumber() {
        return hideBaseNumber;
    }

    public int getClickNumber() {
        return clickNumber;
    }

    public boolean isSupportComment() {
        return supportComment;
    }

    public int getReplyEnableCount() {
        return replyEnableCount;
    }

    public long getBegin() {
        return begin;
    }
}
