/*
 * Supplies a grid of thumbnails for the chosen images, followed by one add cell, on the
 * post-composing screen. Each path is decoded once into a bitmap of about 60dp square and stored
 * in a caller-supplied LruCache keyed by path; getView fills the cache on a miss and binds from
 * it. The add cell calls pickImage on the hosting SendCircleActivity. Each thumbnail's delete
 * button removes the path from the shared list, recycles and evicts its bitmap once no other entry
 * uses that path, and refreshes the grid.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.activities.SendCircleActivity;
import com.ixdelin.mobile.module.common.helper.BitmapUtils;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, changed in place by the delete button; the position equal to its size is
     * the add cell.
     */
    private List<String> paths;
    /**
     * Shared with the caller; bitmaps recycled on delete can no longer be drawn by anyone holding
     * them.
     */
    private LruCache<String, Bitmap> bitmapCache;

    public ImageGridAdapter(Context mContext, List<String> mPaths, LruCache<String, Bitmap> bitmapCache) {
        this.context = mContext;
        this.paths = mPaths;
        this.bitmapCache = bitmapCache;
    }

    // One extra cell at the end for the add button
    @Override
    public int getCount() {
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The slot one past the last path returns the add drawable's resource id instead of a path
        // string, so callers must check the type.
        if (paths == null || paths.size() == position){
            return R.drawable.ic_single_add;
        }else {
            return paths.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcircle_item_send_circle, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.send_circle_src);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.send_circle_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (paths == null || paths.size() == position) {
            ImageLoader.with(context).loadResource(R.drawable.ic_single_add).into(holder.imageView);
            holder.deleteButton.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SendCircleActivity) context).pickImage();
                }
            });
        } else {
            final String path = paths.get(position);
            if (bitmapCache.get(path) == null){
                // Paths ending in .ixdelin are decoded from the file with sampling; all other
                // paths are parsed as content URIs, loaded through MediaStore and then scaled.
                // Both target 60dp square.
                if (paths.get(position).endsWith(".ixdelin")){
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(new File(path).getAbsolutePath(), DensityUtils2.dpToPx(context, 60), DensityUtils2.dpToPx(context, 60));
                    // A null decode is not cached, so the next bind tries again and the cell shows
                    // no image until then.
                    if (bitmap != null) {
                        bitmapCache.put(path, bitmap);
                    }
                }else {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
                        bitmapCache.put(path, BitmapUtils.scaleBitmap(context, Uri.parse(path), bitmap, DensityUtils2.dpToPx(context, 60), DensityUtils2.dpToPx(context, 60)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Binding reads from the cache so both decode branches share a single binding step.
            holder.imageView.setImageBitmap(bitmapCache.get(paths.get(position)));
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time, which relies on
                    // notifyDataSetChanged rebinding every cell before the next tap.
                    paths.remove(position);
                    // The same path can appear more than once; its shared bitmap is recycled and
                    // evicted only when the last copy is removed.
                    if (!paths.contains(path)){
                        if (bitmapCache.get(path) != null) {
                            bitmapCache.get(path).recycle();
                        }
                        bitmapCache.remove(path);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView deleteButton;
    }

}
