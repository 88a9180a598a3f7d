/*
 * Shows brands as cards, each with a background image, an optional title block and a horizontal
 * row of that brand's products. Both constructors build the same filtered list, which keeps only
 * brands that have at least one product. The longer constructor also sets shop mode. Shop mode
 * switches the card styling to an explicit enabled flag and radius, and it changes the tap target
 * from the brand product page to the shop category product page with shop, management, area and
 * label extras. The context comes from the parent in onCreateViewHolder, so binding and clicks
 * rely on a holder having been created first.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BrandProductListActivity;
import com.ixdelin.mobile.module.business.activities.shop.ShopSecondaryCategoryProductsActivity;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.common.helper.BbcHomeCardStyle;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends RecyclerView.Adapter<BrandListAdapter.BrandViewHolder> {

    /**
     * Assigned only in onCreateViewHolder from the parent view; it stays null until the first
     * holder is created.
     */
    private Context context;
    private List<Brand> brands;

    public BrandListAdapter(List<Brand> brandList) {
        // The backing list is the adapter's own ArrayList, so later changes to brandList do not
        // change what is shown.
        if (brands == null) {
            brands = new ArrayList<>();
        }
        brands.clear();
        // only brands that actually have products are shown
        if (brandList != null && !brandList.isEmpty()) {
            // Each element must be non-null, or getProducts throws. For example, brands with 3
            // products, an empty list and a null list leave only the first brand.
            for(Brand brand : brandList){
                if(brand.getProducts() !=null && !brand.getProducts().isEmpty()){
                    brands.add(brand);
                }
            }
        }
    }

    /**
     * Defaults to false, so the one-argument constructor always gets the default card style and
     * brand-page navigation. In that case shopId and areaKey stay null and managementId stays 0;
     * these fields are read only in shop mode.
     */
    private boolean shopMode = false;
    private String shopId;
    private int managementId;
    private String areaKey;
    private boolean cardEnabled;
    private int cardRadius;

    /**
     * Applies the same product filter as the one-argument constructor before storing shop
     * settings.
     */
    public BrandListAdapter(List<Brand> brandList, boolean cardEnabled, int cardRadius, boolean shopMode, String shopId, int managementId, String areaKey) {
        this.cardEnabled = cardEnabled;
        this.cardRadius = cardRadius;
        this.shopMode = shopMode;
        this.shopId = shopId;
        this.managementId = managementId;
        this.areaKey = areaKey;
        if (brands == null) {
            brands = new ArrayList<>();
        }
        brands.clear();
        if (brandList != null && !brandList.isEmpty()) {
            for(Brand brand : brandList){
                if(brand.getProducts() !=null && !brand.getProducts().isEmpty()){
                    brands.add(brand);
                }
            }
        }
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_area_brand, parent, false);
        if (shopMode) {
            // Shop mode uses the caller's card flag and radius; otherwise the shared default card
            // style applies.
            BbcHomeCardStyle.applyCardStyleWithRadius(view.findViewById(R.id.card_view), cardEnabled, cardRadius);
        } else {
            BbcHomeCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
        }
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        Brand brand = brands.get(position);
        ImageLoader.with(context)
                .load(ImageUrls.getThumbnailUrl(this.context, brand.getUrl(), -1, 0))
                .centerCrop(true)
                .placeholder(R.drawable.def_item_details)
                .error(R.drawable.def_item_details)
                .into(holder.backgroundImage);
        // Label style 0 shows the title and subtitle, and any other value hides the whole title
        // block. Both branches set visibility because holders are recycled, and a block hidden for
        // one brand would otherwise stay hidden for the next.
        if(brand.getLabelStyle() == 0){
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleView.setText(brand.getTitle());
            holder.subtitleView.setText(brand.getSubtitle());
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        // The listener captures this bind's brand, and each rebind replaces it with the current
        // one.
        holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(shopMode) {
                    intent = new Intent(context, ShopSecondaryCategoryProductsActivity.class);
                    intent.putExtra("come_from", 33);
                    intent.putExtra("area_key", areaKey);
                    intent.putExtra("management_id", managementId);
                    intent.putExtra("shop_id", shopId);
                    // The label id is stored as an Integer extra built from brand.id.
                    intent.putExtra("label_id", Integer.valueOf(brand.id));
                    intent.putExtra("title_name", brand.getTitle());
                } else {
                    intent = new Intent(context, BrandProductListActivity.class);
                    intent.putExtra("id", brand.getObjectId());
                    intent.putExtra("title", brand.getTitle());
                }
                context.startActivity(intent);
            }
        });
        // A new inner adapter is created on every bind, so a recycled row shows only the newly
        // bound brand's products.
        ProductAdapter adapter = new ProductAdapter(true, brand.getProducts(), 22);
        // Keeps the inner horizontal row out of nested scrolling with the outer scrolling parent.
        holder.productList.setNestedScrollingEnabled(false);
        // The decoration is added only once per holder. Without the count check, every rebind of a
        // recycled holder would stack another decoration and add up the trailing gap.
        if(holder.productList.getItemDecorationCount() == 0) {
            holder.productList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // extra right spacing after the last product
                    int position = parent.getChildAdapterPosition(view);
                    // Reads the count from whichever adapter is currently set, so the check still
                    // holds after setAdapter swaps adapters. With 5 products, only position 4 gets
                    // the 8dp right inset.
                    if(position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = DensityUtils2.dpToPx(view.getContext(), 8);
                    }
                }
            });
        }
        // A fresh horizontal layout manager is set on each bind, along with the fresh adapter.
        holder.productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.productList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    /**
     * Caches the view lookups of one inflated brand row so binding does not repeat findViewById.
     */
    public static class BrandViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        ImageView backgroundImage;
        TextView titleView;
        TextView subtitleView;
        RecyclerView productList;
        LinearLayout titleLayout;

        public BrandViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            backgroundImage = itemView.findViewById(R.id.brand_bg);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.sub_title);
            productList = itemView.findViewById(R.id.recycler_view);
            titleLayout = itemView.findViewById(R.id.layout_title);
        }
    }
}
