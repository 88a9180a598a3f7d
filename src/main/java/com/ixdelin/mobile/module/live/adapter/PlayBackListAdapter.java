/*
 * Shows past broadcasts as rows with a title, a viewer count and how long ago each ended. Rows are
 * recycled through a holder kept in the view's tag. All relative times are measured from
 * lastRefreshTime, which the constructor sets and notifyDataSetChanged resets.
 */
package com.ixdelin.mobile.module.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.TimeUtils;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.models.PlayBackModel;

import java.util.List;

public class PlayBackListAdapter extends BaseAdapter {

    private Context context;

    private List<PlayBackModel> playbacks;

    /**
     * Shared reference time for the "time ago" labels, so every row drawn after one refresh uses
     * the same instant.
     */
    private long lastRefreshTime;

    public PlayBackListAdapter(Context context,List<PlayBackModel> playbacks){
        this.playbacks = playbacks;
        this.context = context;
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public int getCount() {
        return playbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return playbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it is not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PlayBackViewHolder holder;

        // Inflate and cache the child views only for new rows; recycled rows reuse the holder from
        // the tag.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.mlive_item_playback,viewGroup,false);
            holder = new PlayBackViewHolder();
            holder.title = view.findViewById(R.id.item_playback_title);
            holder.time = view.findViewById(R.id.item_playback_time);
            holder.viewCount = view.findViewById(R.id.item_playback_view_count);
            view.setTag(holder);
        }else {
            holder = (PlayBackViewHolder) view.getTag();
        }

        PlayBackModel playBack = playbacks.get(position);

        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the default
        // title string.
        holder.title.setText(TextUtils.isEmpty(playBack.getTitle())?
                context.getString(R.string.start_default_title):playBack.getTitle());

        holder.viewCount.setText(String.valueOf(playBack.getViewerCount()));
        // Uses lastRefreshTime rather than the live clock, so labels only move forward when the
        // adapter is refreshed.
        holder.time.setText(TimeUtils.getTimeAgoOrDate(context, lastRefreshTime, playBack.getEndAt()));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super so the redraws this notification triggers read the new time.
        lastRefreshTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    class PlayBackViewHolder{
        TextView title;
        TextView viewCount;
        TextView time;
    }
}
