/*
 * Shop data read through getters only, with no setters, so instances are filled by whatever builds
 * them outside this class. Being Serializable, a shop can travel in an Intent extra or a Bundle.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺（商家 / 门店）
 */
public class BusinessShop implements Serializable {
    private String objectId;
    private String name;
    private String background;
    private String logo;
    private String address;
    private String desc;
    /**
     * A float score; this class sets no range for it.
     */
    private float score;
    /**
     * Only the value 1 has a meaning given here (see getOpenUp).
     */
    private int openUp;
    private boolean directPayments;
    private String directPayName;
    private String directPayDescription;
    private String buyOrderButtonAlias;
    private double discounts;
    /**
     * The getters return the lists themselves, so changes a caller makes show up in this shop.
     */
    private List<Integer> memberLevelIds;
    /**
     * Declared as ArrayList, a serializable type, unlike memberLevelIds, which is declared as
     * List.
     */
    private ArrayList<String> channelTypes;
    private ArrayList<String> payTypes;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getBackground() {
        return background;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public String getDesc() {
        return desc;
    }

    public float getScore() {
        return score;
    }

    /**
     * 1：休息中
     */
    public int getOpenUp() {
        return openUp;
    }

    public boolean isDirectPayments() {
        return directPayments;
    }

    public String getDirectPayName() {
        return directPayName;
    }

    public String getDirectPayDescription() {
        return directPayDescription;
    }

    public String getBuyOrderButtonAlias() {
        return buyOrderButtonAlias;
    }

    public double getDiscounts() {
        return discounts;
    }

    public List<Integer> getMemberLevelIds() {
        return memberLevelIds;
    }

    public ArrayList<String> getChannelTypes() {
        return channelTypes;
    }

    public ArrayList<String> getPayTypes() {
        return payTypes;
    }
}
