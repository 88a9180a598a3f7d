/*
 * Supplies ViewPager pages, one per shop. Each page shows the shop's background image, a circular
 * logo, its name, a formatted score and a rating bar. Tapping anywhere on the card opens
 * ShopActivity with the shop's object id. Pages are added to the container on creation and removed
 * on destroy, and the root view serves as the page key, checked by identity.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.common.helper.BbcHomeCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.models.BusinessShop;

import java.util.List;

public class ShopPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held by reference as passed in; getCount reads its size directly.
     */
    private List<BusinessShop> shops;
    private LayoutInflater inflater;

    public ShopPagerAdapter(Context context, List<BusinessShop> shops) {
        this.context = context;
        this.shops = shops;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated unattached so that the single explicit addView below attaches it and root is
        // returned.
        View root = inflater.inflate(R.layout.mbusiness_item_home_product_mall, container, false);
        BbcHomeCardStyle.applyCardStyle(root.findViewById(R.id.card_view));
        ImageView background = (ImageView) root.findViewById(R.id.pic);

        TextView shopName = (TextView) root.findViewById(R.id.title);
        ImageView avatar = (ImageView) root.findViewById(R.id.avatar);
        RatingBar rating = (RatingBar) root.findViewById(R.id.rating);
        TextView score = (TextView) root.findViewById(R.id.score);

        // Final so the click listener can capture the shop for this page.
        final BusinessShop shop = shops.get(position);
        ImageLoader.with(context)
                .load(ImageUrls.getThumbnailUrl(this.context, shop.getBackground(), -1, 0))
                .centerCrop(true)
                .placeholder(R.drawable.bg_b2b2c_shop)
                .error(R.drawable.bg_b2b2c_shop)
                .into(background);
        // The logo is requested as a 30 by 30 thumbnail and circle-cropped, with def_item as the
        // placeholder.
        ImageLoader.with(context)
                .load(ImageUrls.getThumbnailUrl(this.context, shop.getLogo(), 30, 30))
                .centerCrop(true)
                .circleCrop()
                .placeholder(R.drawable.def_item)

                .into(avatar);
        // One score value drives both the formatted text from the bbc_rate_format resource and the
        // RatingBar.
        score.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
        shopName.setText(shop.getName());
        rating.setRating(shop.getScore());

        // The listener is on the root view, so a tap anywhere on the card opens the shop, unlike
        // the banner pages, which listen only on the image.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("id", shop.getObjectId());
                context.startActivity(intent);
            }
        });

        // Adding the view before returning it lets the pager match this child to the returned
        // object.
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view from instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
