/*
 * BaseAdapter for a picture grid. Each cell is a square image view, made once and reused through
 * convertView. It is loaded through ImageLoader from the address ImageUrls.toAbsoluteUrl returns
 * for that position.
 */
package com.ixdelin.mobile.module.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.widget.SquareImageView;

import java.util.List;

/**
 * A grid of pictures given by URL (a post's or a review's images).
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> urls;

    public ImageGridAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The scale type is set only when the view is created; recycled views keep it.
            imageView = new SquareImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Each bind starts a load for the current position, so a recycled cell is pointed at its
        // new picture.
        ImageLoader.with(context).load(ImageUrls.toAbsoluteUrl(urls.get(position))).into(imageView);
        return imageView;
    }
}
