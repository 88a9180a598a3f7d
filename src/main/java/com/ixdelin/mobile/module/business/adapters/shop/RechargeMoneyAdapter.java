package com.ixdelin.mobile.module.business.adapters.shop;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdelin.mobile.module.business.BusinessResources;
import com.ixdelin.mobile.module.business.models.MemberRechargeLevel;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.SpanUtils;

import java.util.List;

public class RechargeMoneyAdapter extends BaseQuickAdapter<MemberRechargeLevel, BaseViewHolder> {
    public RechargeMoneyAdapter(int layoutResId, List<MemberRechargeLevel> data) {
        super(layoutResId, data);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void convert(BaseViewHolder helper, MemberRechargeLevel item) {
        bindRechargeLevel(helper, item);
    }
    @SuppressLint("DefaultLocale")
    protected void bindRechargeLevel(BaseViewHolder helper, MemberRechargeLevel memberRechargeLevel) {
        if (memberRechargeLevel.isSelect()) {
            helper.itemView.setBackgroundResource(BusinessResources.DrawableRes.item_recharge_selected_two);
            helper.setTextColor(BusinessResources.IdRes.tv_item_recharge_gold, ContextCompat.getColor(getContext(), BusinessResources.ColorRes.white));
            helper.setTextColor(BusinessResources.IdRes.tv_item_recharge_money, ContextCompat.getColor(getContext(), BusinessResources.ColorRes.white));
            helper.setTextColor(BusinessResources.IdRes.tv_item_recharge_unit, ContextCompat.getColor(getContext(), BusinessResources.ColorRes.white));
            helper.setText(BusinessResources.IdRes.tv_item_recharge_money,String.format(getContext().getResources().getString(BusinessResources.StringRes.business_mall_member_recharge_money), DensityUtils2.toDisplayPrice(memberRechargeLevel.getRechargePrice())));
        } else {
            helper.itemView.setBackgroundResource(BusinessResources.DrawableRes.item_recharge_normal);
            helper.setTextColor(BusinessResources.IdRes.tv_item_recharge_gold, ContextCompat.getColor(getContext(), BusinessResources.ColorRes.text_color_high_light));
            helper.setTextColor(BusinessResources.IdRes.tv_item_recharge_money, ContextCompat.getColor(getContext(), BusinessResources.ColorRes.r_color_minor));
            helper.setTextColor(BusinessResources.IdRes.tv_item_recharge_unit, ContextCompat.getColor(getContext(), BusinessResources.ColorRes.r_color_minor));
            TextView moneyTV = helper.getView(BusinessResources.IdRes.tv_item_recharge_money);
            helper.setText(BusinessResources.IdRes.tv_item_recharge_money,String.format(getContext().getResources().getString(BusinessResources.StringRes.business_mall_member_recharge_money), DensityUtils2.toDisplayPrice(memberRechargeLevel.getRechargePrice())));
            // highlight the amount between the first and last character
            moneyTV.setText(SpanUtils.colorSpannable(getContext(),moneyTV.getText().toString(),BusinessResources.ColorRes.text_color_high_light,1
                ,moneyTV.getText().toString().length()-1));
        }

        helper.setText(BusinessResources.IdRes.tv_item_recharge_gold, String.format("%1$.2f", DensityUtils2.toDisplayPrice(memberRechargeLevel.getRechargePrice() + memberRechargeLevel.getFreePrice())));
    }
}
