/*
 * Binds store rows for a list view: a thumbnail, the name, the address and a phone line built from
 * the comma-separated numbers. setStores swaps the backing list without notifying, so the caller
 * must call notifyDataSetChanged for the list to redraw.
 */
package com.ixdelin.mobile.module.store.adapters;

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
import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.models.Store;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {

    private Context context;
    private List<Store> stores;

    public StoreListAdapter(Context context, List<Store> stores) {
        this.context = context;
        this.stores = stores;
    }

    /**
     * Only replaces the reference; no refresh is triggered here.
     */
    public void setStores(List<Store> stores) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mstore_item_store, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_store_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_store_name);
            viewHolder.telView = (TextView) convertView.findViewById(R.id.item_store_tel);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.item_store_address);
            convertView.setTag(viewHolder);
        } else {
            // A reused row gets its holder back from the tag set when it was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Store store = stores.get(position);
        // Requests an 86 by 86 cropped thumbnail, with caching and a placeholder image shown until
        // the image loads.
        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, store.getPic(), 86, 86)).useCache(true).placeholder(R.mipmap.def_item).into(viewHolder.iconView);
        viewHolder.nameView.setText(store.getName());
        viewHolder.addressView.setText(store.getAddress());
        // A null or empty phone string shows the "none" text.
        if (TextUtils.isEmpty(store.getTels())) {
            viewHolder.telView.setText(context.getString(R.string.fragment_store_none));
        } else {
            // Numbers are comma-separated; with several, show the first one and the count.
            String[] tels = store.getTels().split(",");
            // For example, "A,B,C" gives three parts, and the row shows "A" together with the
            // count 3 through the format string. "A," splits to one part because trailing empty
            // strings are dropped, so only "A" is shown.
            if (tels.length == 1) {
                viewHolder.telView.setText(tels[0]);
            } else {
                String telText = String.format(context.getString(R.string.fragment_store_tel), tels[0], tels.length);
                viewHolder.telView.setText(telText);
            }
        }

        return convertView;
    }


    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView telView;
        TextView addressView;
    }
}
