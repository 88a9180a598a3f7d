/*
 * Binds each BuyBalance recharge option to a list row, showing its balance with a unit and its
 * price as whole numbers. The row whose adapter position equals selectedPosition is highlighted.
 * convert only delegates to bindRechargeItem, which subclasses may override.
 */
package com.ixdelin.mobile.module.business.adapters.shop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdelin.mobile.module.business.R;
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
        // setScale(0, ROUND_DOWN) drops any fraction instead of rounding, so a decimal of 12.9 is
        // shown as 12.
        BigDecimal balance = DensityUtils2.toDecimal((long) buyBalance.getBalance()).setScale(0, BigDecimal.ROUND_DOWN);
        // The unit string is joined onto the format pattern itself, so a % inside that resource
        // would be read as a format specifier.
        baseViewHolder.setText(R.id.tv_item_recharge_gold, String.format(" %s" + getContext().getResources().getString(R.string.balance_unit), String.valueOf(balance)));
        BigDecimal price = DensityUtils2.toDecimal((long) buyBalance.getPrice()).setScale(0, BigDecimal.ROUND_DOWN);
        baseViewHolder.setText(R.id.tv_item_recharge_money, String.format(" %s元", String.valueOf(price)));
        // Both branches set the colours and the background, so a recycled holder never keeps the
        // look of the row it showed before.
        if (baseViewHolder.getAdapterPosition() == this.selectedPosition) {
            baseViewHolder.setTextColor(R.id.tv_item_recharge_money, getContext().getResources().getColor(R.color.shop_manjian_label));
            baseViewHolder.setTextColor(R.id.tv_item_recharge_gold, getContext().getResources().getColor(R.color.shop_manjian_label));
            baseViewHolder.setBackgroundResource(R.id.layout_balance_item, R.drawable.item_recharge_selected);
            return;
        }
        baseViewHolder.setTextColor(R.id.tv_item_recharge_money, getContext().getResources().getColor(R.color.text_color_gray));
        baseViewHolder.setTextColor(R.id.tv_item_recharge_gold, getContext().getResources().getColor(R.color.text_color_black));
        baseViewHolder.setBackgroundResource(R.id.layout_balance_item, R.drawable.item_recharge_normal);
    }

    /**
     * Protected, so instances come from subclasses or this package; the layout id handed to the
     * base adapter is 0.
     */
    protected ShopMemberBalanceAdapter() {
        super(0);
    }
}
