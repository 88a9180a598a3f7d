/*
 * Shows a grid of picked local files. It shows either pictures plus an add tile while there are
 * fewer than nine, or, in video mode, one tile with a frame of the video and a play mark. Taps on
 * any tile go to the ItemClickListener with the position, so the caller decides whether it was the
 * add tile. The delete button removes the path from the caller's list and refreshes the grid.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.listener.ItemClickListener;
import com.ixdelin.mobile.module.feed.R;

import java.util.List;

public class PicListAdapter extends RecyclerView.Adapter {
    private List<String> paths;
    private ItemClickListener listener;
    /**
     * When true the grid has exactly one tile; it is set back to false when the last path is
     * deleted.
     */
    private boolean videoMode;

    public PicListAdapter(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPic((PicViewHolder) holder, position);
    }

    public PicViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mfeed_view_pic_item, parent, false));
    }

    public void bindPic(PicViewHolder holder, int position) {
        holder.playButton.setVisibility(View.GONE);
        // Positions past the last path are the add tile, which hides the delete button; in video
        // mode with no paths, the single tile is this add tile.
        if (position <= paths.size() - 1) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            String uri = paths.get(position);
            if (videoMode) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(uri);
                // Takes the sync frame closest to the 1 microsecond mark as the thumbnail,
                // decoding it on every bind; if no frame comes back, the image view keeps whatever
                // it showed before.
                Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // release is wrapped because its signature declares IOException.
                try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                if (bitmap != null){
                    holder.image.setImageBitmap(bitmap);
                }
                holder.playButton.setVisibility(View.VISIBLE);
            }else{
                ImageLoader.getInstance().loadFile(uri).into(holder.image);
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.image.setImageResource(R.mipmap.ic_single_add);
        }
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    @Override
    public int getItemCount() {
        if (videoMode) {
            return 1;
        }
        int count = paths.size();
        // The extra slot is the add tile, shown while there are fewer than nine paths: 3 paths
        // give 4 tiles, 9 give 9.
        return count < 9 ? count + 1 : count;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View deleteButton;
        View playButton;

        public PicViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            playButton = itemView.findViewById(R.id.iv_play);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed on as is; a tile at paths.size() is the add tile.
                    int position = getLayoutPosition();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    // Removes the path from the caller's list directly, then redraws everything,
                    // since the positions of all later tiles shift.
                    paths.remove(position);
                    notifyDataSetChanged();
                    // With no paths left, video mode ends, so the next layout shows the picture
                    // add tile again.
                    if (paths.size() == 0) {
                        videoMode = false;
                    }
                }
            });
        }
    }
}
