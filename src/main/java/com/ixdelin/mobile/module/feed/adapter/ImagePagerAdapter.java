/*
 * Pages through a list of Image entries, creating a new center-cropped ImageView for each page and
 * loading it from a URL sized to the screen width. Each view is added to the container on
 * instantiate and removed on destroy, and the view itself serves as the page key that
 * isViewFromObject checks.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.feed.models.Image;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private int screenWidth;
    private List<Image> images;

    public ImagePagerAdapter(Context context, List<Image> images) {
        this.context = context;
        screenWidth = DensityUtils2.getScreenWidth(this.context);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Image image = images.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().load(ImageUrls.getSizedUrl(image.url, DensityUtils2.getScreenWidth(context), 1)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes each notifyDataSetChanged drop and recreate all pages, so
        // changes to the images list always show.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
