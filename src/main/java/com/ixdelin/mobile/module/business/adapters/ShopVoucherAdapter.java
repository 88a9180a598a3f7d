/*
 * Shows a store's vouchers, one card each. The face value is shown in the price format. The second
 * line states the spending threshold for vouchers flagged isManJian, or a no-condition text for
 * the rest.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.models.Voucher;

import java.util.ArrayList;

/**
 * 店铺优惠券（横向列表）
 */
public class ShopVoucherAdapter extends RecyclerView.Adapter<ShopVoucherAdapter.VoucherViewHolder> {

    /**
     * The adapter never modifies this list; the caller changes it and then notifies the adapter.
     */
    private ArrayList<? extends Voucher> vouchers;

    public ShopVoucherAdapter(ArrayList<? extends Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_shop_voucher, parent, false);
        return new VoucherViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        Voucher voucher = vouchers.get(position);
        // The face value passes through DensityUtils2.formatPrice before it fills the
        // product_price pattern.
        holder.valueView.setText(String.format(holder.itemView.getContext().getString(R.string.product_price),
                DensityUtils2.formatPrice(voucher.getFaceValue())));
        // Only vouchers flagged isManJian show a threshold, taken from getManJianMoney; the others
        // get the fixed no-condition string.
        if (voucher.isManJian()) {
            holder.conditionView.setText(String.format(holder.itemView.getContext().getString(R.string.bbc_voucher_condition),
                    DensityUtils2.formatPrice(voucher.getManJianMoney())));
        } else {
            holder.conditionView.setText(R.string.bbc_voucher_no_condition);
        }
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    static class VoucherViewHolder extends RecyclerView.ViewHolder {
        TextView valueView;
        TextView conditionView;

        VoucherViewHolder(View itemView) {
            super(itemView);
            valueView = (TextView) itemView.findViewById(R.id.tv_voucher_value);
            conditionView = (TextView) itemView.findViewById(R.id.tv_voucher_condition);
        }
    }
}
