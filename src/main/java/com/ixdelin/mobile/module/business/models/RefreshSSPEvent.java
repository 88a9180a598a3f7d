/*
 * An immutable event that carries a shop id and a closed flag. Both are set at construction and
 * are only read afterwards.
 */
package com.ixdelin.mobile.module.business.models;

public class RefreshSSPEvent {
    private String shopID;
    private boolean mShopClosed;

    public RefreshSSPEvent(String shopID, boolean shopClosed) {
        this.shopID = shopID;
        this.mShopClosed = shopClosed;
    }

    public String getShopID() {
        return shopID;
    }

    public boolean isShopClosed() {
        return mShopClosed;
    }
}
