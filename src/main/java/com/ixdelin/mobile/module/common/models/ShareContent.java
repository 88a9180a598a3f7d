/*
 * Gathers what one share action needs: title and description, a link, an image given by URL, path,
 * resource or bitmap, price and earning figures, and flags for the channels that apply. It is
 * built through the nested Builder, which sets nine of the fields, and after building only
 * shareUrl can be changed, through setShareUrl. Nothing in this class assigns the other fields, so
 * they keep their defaults of null, 0 or false.
 */
package com.ixdelin.mobile.module.common.models;

import android.graphics.Bitmap;

/**
 * What the share sheet shares: texts, link, picture and the channels it allows.
 */
public class ShareContent {
    private String title;
    private String desc;
    private String shareUrl;
    private String picUrl;
    private String imagePath;
    /**
     * This is an int resource id; because no Builder method sets it, it reads 0 here.
     */
    private int imageRes;
    private boolean shareImage;
    private boolean shareMember;
    private boolean newMineProgramShare;
    private boolean onlyShareToMiniProgram;
    private boolean circleShare;
    private boolean copyToShare;
    private String circleShareId;
    private int circleShareType;
    private String miniProgramPath;
    private String userId;
    private String productId;
    private String pickupId;
    /**
     * earning and price are longs and integral is an int. No Builder method sets any of them, so
     * they stay 0 within this class.
     */
    private long earning;
    private long price;
    private int integral;
    /**
     * The Bitmap is held by reference, so any ShareContent that keeps it also keeps its pixel
     * memory alive.
     */
    private Bitmap shareQrCode;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * This is the one setter outside the Builder, and it lets shareUrl be replaced after build.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isShareImage() {
        return shareImage;
    }

    public boolean isShareMember() {
        return shareMember;
    }

    public boolean isNewMineProgramShare() {
        return newMineProgramShare;
    }

    public boolean isOnlyShareToMiniProgram() {
        return onlyShareToMiniProgram;
    }

    public boolean isCircleShare() {
        return circleShare;
    }

    public boolean isCopyToShare() {
        return copyToShare;
    }

    public String getCircleShareId() {
        return circleShareId;
    }

    public int getCircleShareType() {
        return circleShareType;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPickupId() {
        return pickupId;
    }

    public long getEarning() {
        return earning;
    }

    public long getPrice() {
        return price;
    }

    public int getIntegral() {
        return integral;
    }

    public Bitmap getShareQrCode() {
        return shareQrCode;
    }

    public static class Builder {
        /**
         * The Builder fills a single ShareContent created up front, and build returns that same
         * instance. Calling build twice, or calling more setters after build, therefore changes
         * the object already returned.
         */
        private final ShareContent content = new ShareContent();

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        public Builder desc(String desc) {
            content.desc = desc;
            return this;
        }

        public Builder picUrl(String picUrl) {
            content.picUrl = picUrl;
            return this;
        }

        public Builder shareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public Builder circleShareId(String circleShareId) {
            content.circleShareId = circleShareId;
            return this;
        }

        public Builder miniProgramPath(String miniProgramPath) {
            content.miniProgramPath = miniProgramPath;
            return this;
        }

        public Builder circleShare(boolean circleShare) {
            content.circleShare = circleShare;
            return this;
        }

        public Builder circleShareType(int circleShareType) {
            content.circleShareType = circleShareType;
            return this;
        }

        public Builder copyToShare(boolean copyToShare) {
            content.copyToShare = copyToShare;
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }
}
