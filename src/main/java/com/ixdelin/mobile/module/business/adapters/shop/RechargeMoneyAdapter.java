/*
 * Shows recharge tiers as selectable tiles: the base adapter calls convert for each item, and
 * convert delegates to bindRechargeLevel. The item's isSelect flag chooses a selected look
 * (selected drawable, white text) or a normal look (normal drawable, colored text, amount
 * span-highlighted). Both looks then show the recharge price plus the free price in the gold view.
 */
package com.ixdelin.mobile.module.business.adapters.shop;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdelin.mobile.module.business.R;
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
    /**
     * The lint suppression covers String.format calls made without an explicit Locale, which
     * format with the device default.
     */
    @SuppressLint("DefaultLocale")
    protected void bindRechargeLevel(BaseViewHolder helper, MemberRechargeLevel memberRechargeLevel) {
        // Rows are recycled, so each branch sets the background and all three text colors. The
        // selected branch also sets plain text, which replaces any span left from an earlier
        // unselected bind.
        if (memberRechargeLevel.isSelect()) {
            helper.itemView.setBackgroundResource(R.drawable.item_recharge_selected_two);
            helper.setTextColor(R.id.tv_item_recharge_gold, ContextCompat.getColor(getContext(), R.color.white));
            helper.setTextColor(R.id.tv_item_recharge_money, ContextCompat.getColor(getContext(), R.color.white));
            helper.setTextColor(R.id.tv_item_recharge_unit, ContextCompat.getColor(getContext(), R.color.white));
            helper.setText(R.id.tv_item_recharge_money,String.format(getContext().getResources().getString(R.string.business_mall_member_recharge_money), DensityUtils2.toDisplayPrice(memberRechargeLevel.getRechargePrice())));
        } else {
            helper.itemView.setBackgroundResource(R.drawable.item_recharge_normal);
            helper.setTextColor(R.id.tv_item_recharge_gold, ContextCompat.getColor(getContext(), R.color.text_color_high_light));
            helper.setTextColor(R.id.tv_item_recharge_money, ContextCompat.getColor(getContext(), R.color.r_color_minor));
            helper.setTextColor(R.id.tv_item_recharge_unit, ContextCompat.getColor(getContext(), R.color.r_color_minor));
            TextView moneyTV = helper.getView(R.id.tv_item_recharge_money);
            // The formatted text is set first and then read back, so that the span range is worked
            // out from the real string. This works only if the template keeps exactly one
            // character before the amount and one after it.
            helper.setText(R.id.tv_item_recharge_money,String.format(getContext().getResources().getString(R.string.business_mall_member_recharge_money), DensityUtils2.toDisplayPrice(memberRechargeLevel.getRechargePrice())));
            // highlight the amount between the first and last character
            moneyTV.setText(SpanUtils.colorSpannable(getContext(),moneyTV.getText().toString(),R.color.text_color_high_light,1
                ,moneyTV.getText().toString().length()-1));
        }

        // The gold view shows recharge price plus free price, converted once by toDisplayPrice and
        // printed with two decimals.
        helper.setText(R.id.tv_item_recharge_gold, String.format("%1$.2f", DensityUtils2.toDisplayPrice(memberRechargeLevel.getRechargePrice() + memberRechargeLevel.getFreePrice())));
    }
}
