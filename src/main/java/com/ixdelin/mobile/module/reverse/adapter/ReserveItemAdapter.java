/*
 * Lists reserve items in a RecyclerView and hands all view creation and binding to a
 * ReserveItemViewFactory built from the activity and the showStoreName flag. The adapter itself
 * only decides the view type from whether an item has tags. That type is then passed back to the
 * factory when it creates holders.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.view.ReserveItemViewFactory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

/**
 * 预约项adapter
 */
public class ReserveItemAdapter extends RecyclerView.Adapter<ReserveItemViewFactory.ReserveItemViewHolder> {

    private List<ReserveItem> items;
    private ReserveItemViewFactory viewFactory;

    public ReserveItemAdapter(List<ReserveItem> items, Activity activity, boolean showStoreName) {
        this.items = items;
        viewFactory = new ReserveItemViewFactory(activity, showStoreName);
    }

    @Override
    public ReserveItemViewFactory.ReserveItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReserveItemViewFactory.ReserveItemViewHolder holder, int position) {
        viewFactory.bindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 11: item with tags, 10: plain item
        if (items.get(position).getTags() != null && !items.get(position).getTags().isEmpty()){
            return 11;
        }
        return 10;
    }

}
