/*
 * Pairs a paged voucher response with a list of special offers. Each offer wraps its own Promotion
 * list, so reading a promotion takes two levels of getters.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Voucher;

import java.util.List;

/**
 * 店铺营销内容：优惠券 + 特价活动
 */
public class ShopActiveContent {
    private MaxResponse<Voucher> findMsg;
    private List<MallActive.MallSpecialOffer> specialOfferEntities;

    public MaxResponse<Voucher> getFindMsg() {
        return findMsg;
    }

    public List<MallActive.MallSpecialOffer> getSpecialOfferEntities() {
        return specialOfferEntities;
    }
}
