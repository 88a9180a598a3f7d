/*
 * Binds second-level categories to a grid, writing each category's name into the view with id
 * title in the layout the caller supplies.
 */
package com.ixdelin.mobile.module.business.adapters.shop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.ArrayList;

/**
 * 店铺二级分类（宫格）
 */
public class ShopSecondCategoryAdapter extends BaseQuickAdapter<SecondCategory, BaseViewHolder> {

    public ShopSecondCategoryAdapter(int layoutResId, ArrayList<SecondCategory> categories) {
        super(layoutResId, categories);
    }

    @Override
    protected void convert(BaseViewHolder holder, SecondCategory category) {
        holder.setText(R.id.title, category.getName());
    }
}
