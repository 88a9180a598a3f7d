/*
 * An immutable event that carries one shop id, set in the constructor and read through getShopID.
 */
package com.ixdelin.mobile.module.business.models;

public class RefreshCommentEvent {
    private String shopID;

    public RefreshCommentEvent(String shopID) {
        this.shopID = shopID;
    }

    public String getShopID() {
        return shopID;
    }
}
