/*
 * Shared row builder for reserve item lists: an adapter calls createViewHolder with its view type
 * and bindViewHolder with each item. The tag line is fixed per holder at creation from the view
 * type, while store-name visibility is fixed per factory by the constructor flag. Each bind resets
 * every visibility and shown field, so recycled holders keep nothing of earlier items.
 */
package com.ixdelin.mobile.module.reverse.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

/**
 * Builds the reserve item rows: type 11 shows the item's tags, type 10 does not.
 */
public class ReserveItemViewFactory {
    private Activity activity;
    private boolean showStoreName;

    public ReserveItemViewFactory(Activity activity, boolean showStoreName) {
        this.activity = activity;
        this.showStoreName = showStoreName;
    }

    public ReserveItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve, parent, false);
        // Any view type other than 11 gets a holder without tags, not only type 10.
        return new ReserveItemViewHolder(view, viewType == 11);
    }

    public void bindViewHolder(ReserveItemViewHolder holder, ReserveItem item) {
        // Requests an 86x86 centre-cropped thumbnail URL and shows the default item image until it
        // loads.
        ImageLoader.with(activity)
                .load(ImageUrls.getCropThumbnailUrl(activity, item.getPic(), 86, 86))
                .centerCrop(true)
                .placeholder(R.mipmap.def_item)
                .into(holder.icon);
        holder.name.setText(item.getName());
        // The cents value goes through DensityUtils2.formatPrice, and the result fills the voucher
        // value template.
        holder.price.setText(String.format(activity.getString(R.string.activity_reserve_voucher_value), DensityUtils2.formatPrice(item.getPrice())));
        holder.storeName.setVisibility(showStoreName ? View.VISIBLE : View.GONE);
        holder.storeName.setText(item.getStoreName());
        // Visibility is set on every bind because holders are recycled; the tag text is set only
        // when the holder shows tags.
        holder.tags.setVisibility(holder.withTags ? View.VISIBLE : View.GONE);
        if (holder.withTags) {
            holder.tags.setText(TextUtils.join(" ", item.getTags()));
        }
    }

    public static class ReserveItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView price;
        TextView storeName;
        TextView tags;
        /**
         * Set once in the constructor, it decides tag visibility for the holder's whole life.
         */
        boolean withTags;

        public ReserveItemViewHolder(View itemView, boolean withTags) {
            super(itemView);
            this.withTags = withTags;
            icon = (ImageView) itemView.findViewById(R.id.reserve_item_icon);
            name = (TextView) itemView.findViewById(R.id.reserve_item_name);
            price = (TextView) itemView.findViewById(R.id.reserve_item_price);
            storeName = (TextView) itemView.findViewById(R.id.reserve_item_store);
            tags = (TextView) itemView.findViewById(R.id.reserve_item_tags);
        }
    }
}
