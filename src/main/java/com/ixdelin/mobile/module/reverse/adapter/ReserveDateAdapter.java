/*
 * Renders date entries with a voucher price each, for a ListView-style widget. Each string holds a
 * date in its first 10 characters and, when bookable, a '$' followed by an integer value. Entries
 * without '$' are shown greyed out as unavailable with a zero price. Mode 2 shows one row per
 * range between consecutive entries, and any other mode shows one row per entry. The multiplier
 * adds a quantity suffix to every price.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.reverse.R;

/**
 * 预约日期适配器
 */
public class ReserveDateAdapter extends BaseAdapter {

    private String[] dates;
    private Context context;
    /**
     * 2 selects range rows. Any other value shows single dates.
     */
    private int mode;
    /**
     * Quantity shown after each price. A value of 1 adds no suffix.
     */
    private int multiplier;

    public ReserveDateAdapter(Context context, String[] dates, int mode, int multiplier) {
        this.dates = dates;
        this.context = context;
        this.mode = mode;
        this.multiplier = multiplier;
    }

    @Override
    public int getCount() {
        // A null or empty array yields no rows before the mode is checked, so mode 2 never returns
        // -1.
        if (dates == null || dates.length == 0) {
            return 0;
        } else if (mode == 2) {
            // mode 2 shows each entry as a range ending at the next one
            return dates.length - 1;
        }
        return dates.length;
    }

    @Override
    public Object getItem(int position) {
        return dates[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new DateViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.mreserve_item_order_date_detail, parent, false);
            holder.dateText = (TextView) v.findViewById(R.id.date);
            holder.priceText = (TextView) v.findViewById(R.id.price);
            v.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
            v = convertView;
        }

        String date = dates[position];
        // Example: multiplier 3 appends " × 3" after the price, and multiplier 1 appends nothing.
        String desText = multiplier == 1 ? "" : " \u00D7 " + multiplier;
        if (mode == 2) {
            if (date.contains("$")) {
                String title;
                try {
                    // The range ends at the next entry's date. position + 1 stays in bounds
                    // because mode 2 shows one row fewer than there are entries. If the next entry
                    // is shorter than 10 characters, substring throws and only this entry's date
                    // is shown.
                    title = String.format(context.getString(R.string.text_a_range_b), date.substring(0, 10), dates[position + 1].substring(0, 10));
                } catch (Exception e) {
                    title = date.substring(0, 10);
                }
                holder.dateText.setText(title);
                // Everything after the first '$' must be a plain integer. For example, a
                // 10-character date followed by "$1500" passes 1500 to formatPrice.
                int value = Integer.valueOf(date.substring(date.indexOf("$") + 1));
                holder.priceText.setText(String.format(context.getString(R.string.activity_reserve_voucher_value), DensityUtils2.formatPrice(value)) + desText);
                holder.dateText.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            } else {
                // An unavailable entry is shown in full with a disabled suffix, in the assist
                // colour.
                holder.dateText.setText(date.concat(context.getString(R.string.activity_reserve_order_date_disable)));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceText.setText(String.format(context.getString(R.string.activity_reserve_voucher_value), DensityUtils2.formatPrice(0L)) + desText);
            }
        } else {
            // Single-date mode shows only the first 10 characters and drops the '$' part.
            if (date.contains("$")) {
                holder.dateText.setText(date.substring(0, 10));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.r_color_major));
                int value = Integer.valueOf(date.substring(date.indexOf("$") + 1));
                holder.priceText.setText(String.format(context.getString(R.string.activity_reserve_voucher_value), DensityUtils2.formatPrice(value)) + desText);
            } else {
                holder.dateText.setText(date.concat(context.getString(R.string.activity_reserve_order_date_disable)));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceText.setText(String.format(context.getString(R.string.activity_reserve_voucher_value), DensityUtils2.formatPrice(0L)) + desText);
            }
        }

        // Applied after both branches, so every row's price gets the same styling, greyed rows
        // included.
        DensityUtils2.applyPriceStyle(holder.priceText);
        return v;
    }

    static class DateViewHolder {
        TextView dateText;
        TextView priceText;
    }
}
