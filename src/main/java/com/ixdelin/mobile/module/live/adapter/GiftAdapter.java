/*
 * Shows one page of gifts. Each instance copies the slice of the full list for its page, so later
 * changes to the source list don't reach it. Each row shows the cached icon, the name, the price
 * and, unless the gift's display flag is 1, a struck-through original price.
 */
package com.ixdelin.mobile.module.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.effects.GiftBitmapCache;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {
    private ArrayList<Gift> gifts;
    private Context context;
    /**
     * This default is replaced by the constructor's argument.
     */
    private int pageSize = 8;

    public GiftAdapter(Context context, ArrayList<Gift> gifts, int currentPage, int pageSize) {
        this.context = context;
        this.gifts = new ArrayList<>();

        this.pageSize = pageSize;

        // Page p of size n covers indices p*n up to p*n+n-1, clipped to the list. For example, 19
        // gifts with size 8 on page 2 give indices 16 to 18, so getCount is 3; a page past the end
        // is empty.
        int startPos = currentPage * this.pageSize;
        int endPos = startPos + this.pageSize;

        for (int i = startPos; i < endPos; i++) {
            if (i < gifts.size()) {
                this.gifts.add(gifts.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for position pageSize; any other position outside the page's slice throws
        // from the list.
        if (position == pageSize) {
            return null;
        }
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mlive_item_gift, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.gift_image);
            holder.name = (TextView) convertView.findViewById(R.id.gift_name);
            holder.price = (TextView) convertView.findViewById(R.id.gift_price);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.gift_original_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Gift gift = gifts.get(position);
        GiftBitmapCache giftBitmapCache = GiftBitmapCache.getInstance(context);
        // The icon comes from the shared GiftBitmapCache by object id; no image is loaded here.
        Bitmap bitmap = giftBitmapCache.getBitmap(gift.getObjectId());

        holder.icon.setImageBitmap(bitmap);
        holder.name.setText(gift.getName());
        holder.price.setText(gift.getPrice()+ context.getString(R.string.mlive_send_gift_integral));
        // Visibility is set in both branches, so recycled rows don't keep the previous gift's
        // state.
        if (gift.getIsDispalyOrgInteger() == 1){
            holder.originalPrice.setVisibility(View.GONE);
        } else {
            holder.originalPrice.setVisibility(View.VISIBLE);
            holder.originalPrice.setText(gift.getOriginalPrice() + context.getString(R.string.mlive_send_gift_integral));
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView price;
        TextView originalPrice;
    }
}
