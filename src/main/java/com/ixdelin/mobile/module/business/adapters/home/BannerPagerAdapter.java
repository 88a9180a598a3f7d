/*
 * Supplies ViewPager pages for a list of banners. Each page is inflated from an advert layout,
 * given the shared card style and loaded with the banner image. Tapping the image passes the
 * banner's jump URL and name to UrlRouter. A page is added to the container when it is created and
 * removed when it is destroyed, and the inflated root view itself is the page key that
 * isViewFromObject compares by identity.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.helper.BbcHomeCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held by reference as passed in, not copied; getCount reads its size directly.
     */
    private List<NewBanner> banners;
    private LayoutInflater inflater;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated unattached, so the explicit addView below is the only insertion and root, not
        // the container, is returned.
        View root = inflater.inflate(R.layout.mbusiness_item_home_product_advert, container, false);
        BbcHomeCardStyle.applyCardStyle(root.findViewById(R.id.card_view));
        final ImageView imageView = (ImageView) root.findViewById(R.id.pic);
        ImageLoader.with(context)
                .load(ImageUrls.getThumbnailUrl(this.context, banners.get(position).getBannerImageUrl(), -1, 0))
                .centerCrop(true)
                .placeholder(R.drawable.def_item_details)
                .error(R.drawable.def_item_details)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position is captured, so the banner is looked up in the shared list
                // when the tap happens.
                UrlRouter.open(context, banners.get(position).getJumpUrl(), banners.get(position).getBannerName());
            }
        });

        // The page must be a child of the container before it is returned, because the pager pairs
        // child views with page objects through isViewFromObject.
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view returned by instantiateItem, which is why the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
