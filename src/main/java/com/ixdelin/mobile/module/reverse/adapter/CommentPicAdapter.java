/*
 * Backs a list of 60dp square thumbnails of local picture files. Callers change the paths through
 * the list from getPics and then refresh; getView decodes each file at reduced size on first
 * display and stores the bitmap in the cache passed in, so later binds reuse it.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.common.helper.DensityUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures (local paths) picked for the review of one order; thumbnails are kept in the shared cache.
 */
public class CommentPicAdapter extends BaseAdapter {
    private Context context;
    private LruCache<String, Bitmap> picCache;
    private List<String> pics = new ArrayList<>();

    public CommentPicAdapter(Context context, LruCache<String, Bitmap> picCache, int position) {
        this.context = context;
        this.picCache = picCache;
    }

    /**
     * Returns the live backing list, not a copy; changes show only after notifyDataSetChanged.
     */
    public List<String> getPics() {
        return pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A null convertView means no recycled view exists, so a new square ImageView is built
        // once; recycled views keep their size and scale type.
        if (imageView == null) {
            int size = DensityUtils2.dpToPx(context, 60);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String path = pics.get(position);
        Bitmap bitmap = picCache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, e.g. a 4000x3000 file becomes 1000x750, one
            // sixteenth of the pixels.
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(path, options);
            // A file that fails to decode is not cached, so it is tried again on the next bind and
            // the view shows no image meanwhile.
            if (bitmap != null) {
                picCache.put(path, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
