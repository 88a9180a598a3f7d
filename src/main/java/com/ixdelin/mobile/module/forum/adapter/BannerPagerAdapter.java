/*
 * ViewPager adapter that creates one image page per banner and loads a cropped thumbnail into it,
 * with a placeholder while loading. instantiateItem builds and adds the ImageView and returns it
 * as the page key, destroyItem removes that same view, and isViewFromObject matches pages by
 * identity.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Banner;

import java.util.List;

/*
 *banner 适配器
 */
public class BannerPagerAdapter extends PagerAdapter {
    private List<Banner> banners;
    private Context context;

    public BannerPagerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; its size is the page count.
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Banner banner = banners.get(position);
        String bannerUrl = banner.getUrl();
        // Loads the banner URL through the ImageUrls crop helper, showing the placeholder until
        // the image arrives.
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, bannerUrl, -1, 160))
                .placeholder(R.mipmap.def_item_details)
                .into(imageView);
        // The page must already be in the container when it is returned, since the pager only
        // tracks the returned key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
