/*
 * Holds a long amount and a remark, both private and without setters, so this class only exposes
 * them for reading.
 */
package com.ixdelin.mobile.module.cashier.models;

import java.io.Serializable;

/**
 * 收银台的快捷金额
 */
public class FastCashierMoney implements Serializable {
    private long amount;
    private String remark;

    public long getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }
}
