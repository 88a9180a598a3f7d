/*
 * Describes a home-page popup policy: its type, its image and a nested SettingResult that holds an
 * interval and the time unit of that interval.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A voucher popup policy (type 1 = opens a product, 2 = vouchers to take).
 */
public class HomeNewPolicyVoucher implements Serializable {
    private String objectId;
    private int type;
    private String image;
    private SettingResult settingResult;

    public String getObjectId() {
        return objectId;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public SettingResult getSettingResult() {
        return settingResult;
    }

    public static class SettingResult implements Serializable {
        /**
         * The interval length is counted in the unit that timeUnit names. For example,
         * intervalTime 3 with timeUnit 2 means three hours; with any other unit value it means
         * three minutes.
         */
        private long intervalTime;
        private int timeUnit;

        public long getIntervalTime() {
            return intervalTime;
        }

        /** 2 = hours, otherwise minutes. */
        public int getTimeUnit() {
            return timeUnit;
        }
    }
}
