/*
 * Shows the details of one cashier order as label and value rows. The constructor stores the order
 * and at once calls buildItems, which turns its fields into a fixed list of nine rows with labels
 * taken from string resources. getCount, getItem and getView then read from that list.
 */
package com.ixdelin.mobile.module.cashier.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.cashier.R;
import com.ixdelin.mobile.module.common.helper.DateUtils;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;

import java.util.ArrayList;
import java.util.List;

public class CashierDetailAdapter extends BaseAdapter
{
    private Context context;

    private CashierCreateInfo cashierInfo;
    private List<DetailItem> items;

    /**
     * One row of the detail list. The value is normalized so that a null or empty field is stored
     * as an empty string.
     */
    class DetailItem
    {
        public String key;
        public String value;

        public DetailItem(String k, String v)
        {
            key = k;
            value = TextUtils.isEmpty(v) ? "" : v;
        }
    }

    public CashierDetailAdapter(Context context, CashierCreateInfo cashierInfo)
    {
        this.context = context;
        this.cashierInfo = cashierInfo;
        buildItems();
    }

    /**
     * Must run after context and cashierInfo are set, because it reads both. Each call replaces
     * the list with a new one built in the same order: merchant name, merchant phone, bill number,
     * time, total, discount, paid amount, member name and member phone.
     */
    public void buildItems()
    {
        Resources res = context.getResources();
        items = new ArrayList<>();
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_merchant_info), cashierInfo.getCashierName()));
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_merchant_phone), cashierInfo.getCashierTel()));
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_orderid), cashierInfo.getBillNum()));
        // The creation timestamp is rendered with the 24-hour pattern that includes seconds.
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_time), DateUtils.formatDate(cashierInfo.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        // The total is formatted with formatAmount, placed into the order-total template, and the
        // whole resulting text goes through formatAmount a second time. The paid amount gets the
        // same two passes, while the discount gets only the first.
        String perPrices = String.format(context.getResources().getString(R.string.activity_my_order_total), DensityUtils2.formatAmount(cashierInfo.getTotalPrice()));
        perPrices = DensityUtils2.formatAmount(perPrices);
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_per_prices), perPrices));
        String sales = String.format(context.getResources().getString(R.string.activity_my_order_total), DensityUtils2.formatAmount(cashierInfo.getDiscountFee()));
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_sales), sales));
        String realPay = String.format(context.getResources().getString(R.string.activity_my_order_total), DensityUtils2.formatAmount(cashierInfo.getPayPrice()));
        realPay = DensityUtils2.formatAmount(realPay);
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_real_pay), realPay));
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_contact), cashierInfo.getMemberName()));
        items.add(new DetailItem(res.getString(R.string.mcashier_order_detail_phone), cashierInfo.getMemberTel()));
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Inflates a row layout on each call and fills its key and value text views from the item at
     * this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = View.inflate(context, R.layout.mcashier_view_detail_item, null);
        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
        DetailItem item = items.get(position);
        tv_key.setText(item.key);
        tv_value.setText(item.value);
        return view;
    }
}
