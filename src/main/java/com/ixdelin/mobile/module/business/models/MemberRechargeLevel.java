/*
 * One recharge level with an id and two long amounts, all read-only, plus a selection flag.
 */
package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;

/**
 * 店铺储值档位
 */
public class MemberRechargeLevel implements Serializable {
    private String id;
    private long rechargePrice;
    private long freePrice;
    /**
     * select is the only field with a setter; the id and the two amounts can only be read.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public long getRechargePrice() {
        return rechargePrice;
    }

    public long getFreePrice() {
        return freePrice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
