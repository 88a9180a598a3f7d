/*
 * Binds each area on a store's activity page to the mbusiness_item_shop_area layout and shows only
 * its title.
 */
package com.ixdelin.mobile.module.business.adapters.shop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Area;

import java.util.ArrayList;

/**
 * 店铺活动页的区域
 */
public class ShopActivityMutiAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {
    public ShopActivityMutiAdapter(String shopId) {
        // Starts with an empty list, so nothing shows until data is supplied.
        super(R.layout.mbusiness_item_shop_area, new ArrayList<Area>());
    }

    @Override
    protected void convert(BaseViewHolder holder, Area area) {
        holder.setText(R.id.title, area.getTitle());
    }
}
