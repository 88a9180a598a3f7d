/*
 * Pages store cards in a ViewPager. Each card shows a numbered name and the address, and has a
 * detail link that opens StoreDetailActivity with the store's id and name. Views removed in
 * destroyItem go into recycledViews, and obtainView hands them out again, so pages reuse views
 * rather than inflating a new one each time. The view itself is the page key that isViewFromObject
 * compares.
 */
package com.ixdelin.mobile.module.store.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.activities.StoreDetailActivity;
import com.ixdelin.mobile.module.store.models.Store;

import java.util.ArrayList;
import java.util.List;

public class StorePagerAdapter extends PagerAdapter {

    private Context context;
    private List<Store> stores;
    private List<View> recycledViews;
    private LayoutInflater inflater;

    public StorePagerAdapter(Context context, List<Store> stores) {
        this.context = context;
        this.stores = stores;
        recycledViews = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = obtainView();
        TextView nameView = (TextView) view.findViewById(R.id.item_map_store_name);
        TextView addressView = (TextView) view.findViewById(R.id.item_map_store_address);
        TextView detailView = (TextView) view.findViewById(R.id.item_map_store_detail);

        // Setting a new listener replaces the one left on a reused view, so the click always uses
        // this page's position.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the store when the click happens, and does nothing if it is null or has
                // an empty id.
                Store s = stores.get(position);
                if (s != null && !TextUtils.isEmpty(s.getId())) {
                    Intent i = new Intent(context, StoreDetailActivity.class);
                    i.putExtra("id", s.getId());
                    i.putExtra("title", s.getName());
                    context.startActivity(i);
                }
            }
        });
        // Numbering starts at one: position 0 with the name "Hall" shows "1.Hall".
        nameView.setText((position + 1) + "." + stores.get(position).getName());
        addressView.setText(stores.get(position).getAddress());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Kept for the next instantiateItem call instead of being thrown away.
        recycledViews.add(view);
    }

    // Reuses a page view removed earlier, or inflates a new one.
    private View obtainView() {
        View view;
        if (recycledViews.isEmpty()) {
            // Inflated without a parent; instantiateItem adds it to the container.
            view = inflater.inflate(R.layout.mstore_item_map_store, null, false);
        } else {
            // Takes the oldest recycled view first.
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The object returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return o == view;
    }
}
