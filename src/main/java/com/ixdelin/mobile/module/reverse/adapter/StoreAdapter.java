/*
 * Fills a list of stores, showing each one's thumbnail, numbered name, address and a phone
 * summary. getView inflates a row only when no recycled view is passed in. It stores the row's
 * StoreViewHolder as the view's tag, so later calls skip the findViewById lookups.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveStore;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ReserveStore> stores;

    public StoreAdapter(Context context, ArrayList<ReserveStore> stores) {
        this.context = context;
        // The list is stored without a null check, and getCount calls size on it.
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow the row index rather than the store.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StoreViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mreserve_item_store, parent, false);
            holder = new StoreViewHolder();
            holder.icon = view.findViewById(R.id.item_store_icon);
            holder.name = view.findViewById(R.id.item_store_name);
            holder.tel = view.findViewById(R.id.item_store_tel);
            holder.address = view.findViewById(R.id.item_store_address);
            view.setTag(holder);
        } else {
            holder = (StoreViewHolder) view.getTag();
        }

        ReserveStore store = stores.get(position);
        // The def_item image serves as the placeholder while loading and as the fallback on error;
        // 86 is passed as both the crop width and the crop height.
        ImageLoader
                .with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, store.getPic(), 86, 86))
                .placeholder(R.mipmap.def_item)
                .centerCrop(true)
                .error(R.mipmap.def_item)
                .into(holder.icon);
        // Evaluated left to right, position+1 is added as ints before the concatenation, so
        // position 0 and name "Shop" give "1.Shop".
        holder.name.setText(position+1+"."+store.getName());
        holder.address.setText(String.format(context.getString(R.string.fragment_store_address), store.getAddress()));
        // A null or empty tels string shows the fragment_store_none text.
        if (TextUtils.isEmpty(store.getTels())) {
            holder.tel.setText(context.getString(R.string.fragment_store_none));
        } else {
            // Numbers are comma-separated, so "111,222,333" gives three entries and the text shows
            // 111 with a count of 3. split drops trailing empty strings, so "111," counts as one
            // number.
            String[] tels = store.getTels().split(",");
            if (tels.length == 1) {
                holder.tel.setText(tels[0]);
            } else {
                // The fragment_store_tel template receives the first number and the total count.
                String text = String.format(context.getString(R.string.fragment_store_tel), tels[0], tels.length);
                holder.tel.setText(text);
            }
        }
        return view;
    }

    static class StoreViewHolder {
        ImageView icon;
        TextView name;
        TextView tel;
        TextView address;
    }
}
