/*
 * Shows categories as icon-and-name cells and opens a screen for the tapped one. A category with
 * children opens ReserveFirstCategoryActivity, and any other opens ReserveCategoryDetailActivity.
 * CategoryGroupAdapter builds this adapter for each of its rows' grids.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveFirstCategoryActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.CategoryItemViewHolder> {

    private Context context;
    private List<ReserveCategory> categories;
    /**
     * Used as both the width and the height of the cropped thumbnail requested through ImageUrls,
     * so icons are requested square.
     */
    private int iconSize = 75;

    public CategoryItemAdapter(Context context, List<ReserveCategory> categories) {
        this.context = context;
        this.categories = categories;
        // A null list becomes empty, so getItemCount returns 0 instead of throwing.
        if (this.categories == null)
            this.categories = new ArrayList<>();
    }

    @Override
    public CategoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mreserve_item_category, parent, false);
        return new CategoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryItemViewHolder holder, int position) {
        // Captured as final so the click listener below opens the category that this cell was
        // bound to.
        final ReserveCategory category = categories.get(position);

        // The def_item placeholder shows until the icon loads, and the image is center-cropped
        // into the view.
        ImageLoader
                .with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, category.getIcon(), iconSize, iconSize))
                .centerCrop(true)
                .placeholder(R.mipmap.def_item)
                .into(holder.icon);

        holder.name.setText(category.getName());
        // The listener is replaced on each bind, so a recycled cell does not keep the previous
        // category's target.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Uses the same test as CategoryGroupAdapter.splitCategories: a non-null,
                // non-empty children list means there is another level of categories to browse.
                if (category.getChildren() != null && category.getChildren().size() > 0) {
                    intent = new Intent(context, ReserveFirstCategoryActivity.class);
                    intent.putExtra("mallId", "fakeId");
                    // Both targets receive the same id and title extras; only the activity class
                    // differs.
                    intent.putExtra("id", category.getId());
                    intent.putExtra("title", category.getName());
                } else {
                    intent = new Intent(context, ReserveCategoryDetailActivity.class);
                    intent.putExtra("mallId", "fakeId");
                    intent.putExtra("id", category.getId());
                    intent.putExtra("title", category.getName());
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.category_icon);
            name = itemView.findViewById(R.id.category_name);
        }
    }
}
