/*
 * Describes a live-stream gift with its prices and an original-price display flag. A gift's
 * identity rests on objectId alone.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 直播礼物
 */
public class Gift implements Serializable {

    private String objectId;
    private String name;
    private String icon;
    private int price;
    private int originalPrice;
    private int isDispalyOrgInteger;    // 1 = 不显示原价

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getPrice() {
        return price;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getIsDispalyOrgInteger() {
        return isDispalyOrgInteger;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof Gift)) return false;
        return objectId != null && objectId.equals(((Gift) obj).objectId);
    }

    @Override
    public int hashCode() {
        return objectId == null ? 0 : objectId.hashCode();
    }
}
