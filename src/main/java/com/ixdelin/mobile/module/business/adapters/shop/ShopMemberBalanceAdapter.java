package com.ixdelin.mobile.module.business.adapters.shop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdelin.mobile.module.common.ResIds;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.models.BuyBalance;

import java.math.BigDecimal;

public class ShopMemberBalanceAdapter extends BaseQuickAdapter<BuyBalance, BaseViewHolder> {
    // Adapter position of the highlighted recharge option
    private int selectedPosition;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BuyBalance buyBalance) {
        bindRechargeItem(baseViewHolder, buyBalance);
    }

    protected void bindRechargeItem(BaseViewHolder baseViewHolder, BuyBalance buyBalance) {
        BigDecimal balance = DensityUtils2.toDecimal((long) buyBalance.getBalance()).setScale(0, BigDecimal.ROUND_DOWN);
        baseViewHolder.setText(ResIds.id.tv_item_recharge_gold, String.format(" %s" + getContext().getResources().getString(ResIds.string.balance_unit), String.valueOf(balance)));
        BigDecimal price = DensityUtils2.toDecimal((long) buyBalance.getPrice()).setScale(0, BigDecimal.ROUND_DOWN);
        baseViewHolder.setText(ResIds.id.tv_item_recharge_money, String.format(" %s元", String.valueOf(price)));
        if (baseViewHolder.getAdapterPosition() == this.selectedPosition) {
            baseViewHolder.setTextColor(ResIds.id.tv_item_recharge_money, getContext().getResources().getColor(ResIds.color.shop_manjian_label));
            baseViewHolder.setTextColor(ResIds.id.tv_item_recharge_gold, getContext().getResources().getColor(ResIds.color.shop_manjian_label));
            baseViewHolder.setBackgroundResource(ResIds.id.layout_balance_item, ResIds.drawable.item_recharge_selected);
            return;
        }
        baseViewHolder.setTextColor(ResIds.id.tv_item_recharge_money, getContext().getResources().getColor(ResIds.color.text_color_gray));
        baseViewHolder.setTextColor(ResIds.id.tv_item_recharge_gold, getContext().getResources().getColor(ResIds.color.text_color_black));
        baseViewHolder.setBackgroundResource(ResIds.id.layout_balance_item, ResIds.drawable.item_recharge_normal);
    }

    protected ShopMemberBalanceAdapter() {
        super(0);
    }
}
