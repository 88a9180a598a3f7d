/*
 * An immutable event that wraps the BusinessShop chosen from a store list. The shop reference is
 * stored as it was passed in.
 */
package com.ixdelin.mobile.module.business.models.chainstores;

import com.ixdelin.mobile.module.common.models.BusinessShop;

/**
 * 门店列表中选中了一家门店
 */
public class OnStoreItemClickEvent {
    private BusinessShop businessShop;

    public OnStoreItemClickEvent(BusinessShop businessShop) {
        this.businessShop = businessShop;
    }

    public BusinessShop getBusinessShop() {
        return businessShop;
    }
}
