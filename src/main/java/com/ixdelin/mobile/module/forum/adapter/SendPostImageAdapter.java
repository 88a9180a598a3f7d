/*
 * Shows the images picked for a new post as a grid, followed by one extra cell that adds an image.
 * Thumbnails live in a caller-supplied LruCache keyed by path and are built on first display.
 * Paths ending in ".ixdelin" are decoded from the file, and other paths are read through
 * MediaStore as content Uris and then scaled; both give a 60dp square. The delete button removes
 * the path and recycles the cached bitmap once no entry still uses that path. The add cell calls
 * SendPostActivity.selectImage.
 */
package com.ixdelin.mobile.module.forum.adapter;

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

import com.ixdelin.mobile.module.common.helper.BitmapUtils;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.SendPostActivity;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class SendPostImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> paths;
    private LruCache<String, Bitmap> thumbnails;

    public SendPostImageAdapter(Context context, List<String> paths, LruCache<String, Bitmap> thumbnails) {
        this.context = context;
        this.paths = paths;
        this.thumbnails = thumbnails;
    }

    // One extra cell for the "add image" button
    @Override
    public int getCount() {
        // With three paths there are four cells, and the add cell sits at position 3.
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The position equal to paths.size() is the add cell, and for it the method returns a
        // drawable resource id rather than a path.
        if (paths != null && paths.size() != position) {
            return paths.get(position);
        } else {
            return R.mipmap.ic_single_add;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SendPostViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_send_post, parent, false);
            holder = new SendPostViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.send_post_src);
            holder.delete = (ImageView) convertView.findViewById(R.id.send_post_del);
            convertView.setTag(holder);
        } else {
            holder = (SendPostViewHolder) convertView.getTag();
        }
        if (paths != null && paths.size() != position) {
            final String path = paths.get(position);
            // Decoding happens only on a cache miss. A thumbnail evicted by the LruCache is
            // decoded again on its next bind.
            if (thumbnails.get(path) == null) {
                if (paths.get(position).endsWith(".ixdelin")) {
                    thumbnails.put(path, BitmapUtils.decodeSampledBitmap(path, DensityUtils2.dpToPx(context, 60), DensityUtils2.dpToPx(context, 60)));
                } else {
                    try {
                        // If this throws, nothing is cached. setImageBitmap then receives null and
                        // the cell stays blank until a later bind retries.
                        Bitmap src = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
                        thumbnails.put(path, BitmapUtils.scaleBitmap(context, Uri.parse(path), src, DensityUtils2.dpToPx(context, 60), DensityUtils2.dpToPx(
                                context, 60)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            holder.image.setImageBitmap(thumbnails.get(paths.get(position)));
            // Clears the add-cell click listener that a recycled view may still carry.
            holder.image.setOnClickListener(null);
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time. notifyDataSetChanged rebinds
                    // every cell, so the following cells pick up their new positions.
                    paths.remove(position);
                    // Duplicate paths share one cache entry, so the bitmap is recycled only after
                    // the last copy of the path is removed. Recycling while another cell still
                    // shows it would leave that cell drawing a recycled bitmap.
                    if (!paths.contains(path)) {
                        Bitmap thumbnail = thumbnails.get(path);
                        if (thumbnail != null) {
                            thumbnail.recycle();
                        }
                        thumbnails.remove(path);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            ImageLoader.with(context).loadResource(R.mipmap.ic_single_add).into(holder.image);
            // Hides the delete button, which a recycled image cell may have left visible.
            holder.delete.setVisibility(View.GONE);
            // The click casts context to SendPostActivity, so the adapter must be created with
            // that activity as its context.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SendPostActivity) context).selectImage();
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the image and delete views, and is stored as the convertView tag so recycled cells
     * can reuse them.
     */
    static class SendPostViewHolder {
        ImageView image;
        ImageView delete;
    }
}
