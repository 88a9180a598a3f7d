/*
 * Holds a voucher's face value and its spending threshold. A positive threshold makes it a
 * spend-threshold voucher.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Voucher implements Serializable {
    private long faceValue;
    private long manJianMoney;

    /**
     * 满减券：满 manJianMoney 减 faceValue
     */
    public boolean isManJian() {
        // A zero or negative manJianMoney means there is no threshold. For example, 0 gives false
        // and 5000 gives true.
        return manJianMoney > 0;
    }

    public long getManJianMoney() {
        return manJianMoney;
    }

    public long getFaceValue() {
        return faceValue;
    }
}
