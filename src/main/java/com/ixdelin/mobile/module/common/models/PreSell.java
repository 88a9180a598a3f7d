/*
 * Holds a product's pre-sale window as two long timestamps, together with a price and a type code,
 * all of them read-only.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 商品预售设置
 */
public class PreSell implements Serializable {
    private long presellStartAt;
    private long presellEndAt;
    /**
     * Stored as a long, like the Product prices, which Product's class comment says are in fen.
     */
    private long presellPrice;
    private int presellType;

    public long getPresellStartAt() {
        return presellStartAt;
    }

    public long getPresellEndAt() {
        return presellEndAt;
    }

    public long getPresellPrice() {
        return presellPrice;
    }

    public int getPresellType() {
        return presellType;
    }
}
