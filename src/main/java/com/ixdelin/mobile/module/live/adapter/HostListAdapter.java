/*
 * Binds a list of Host objects to list rows, recycling each row's views through a view holder
 * stored in the row's tag. Each bind picks one of four row styles from the host's interaction,
 * prevue and status flags. That choice sets the viewer count, the tag text, the visible widgets
 * and which activity a tap on the cover opens. Every launch goes through the owning fragment with
 * request code 11. Past-broadcast rows show how long ago they ended, measured against a timestamp
 * that is reset on each notifyDataSetChanged call.
 */
package com.ixdelin.mobile.module.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.TimeUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.widget.SquareImageView;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.activities.HostInfoActivity;
import com.ixdelin.mobile.module.live.activities.PlayBackActivity;
import com.ixdelin.mobile.module.live.activities.RoomActivity;
import com.ixdelin.mobile.module.live.activities.ViewActivity;
import com.ixdelin.mobile.module.live.models.Host;

import java.util.List;

public class HostListAdapter extends BaseAdapter {

    /**
     * Kept by reference rather than copied, so changes made to the caller's list appear once
     * notifyDataSetChanged runs, because getCount and getView read it directly.
     */
    private List<Host> hosts;
    private Context context;
    /**
     * All taps start activities through this fragment's startActivityForResult, so results are
     * delivered to the fragment rather than to its host activity.
     */
    private Fragment fragment;

    /**
     * Single reference time for every "time ago" label, so all rows drawn after one refresh agree
     * instead of each reading the clock on its own.
     */
    private long lastRefreshTime;

    public HostListAdapter(Fragment fragment, List<Host> hosts) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.hosts = hosts;
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public int getCount() {
        return hosts.size();
    }

    @Override
    public Object getItem(int position) {
        return hosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not follow a host when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        HostViewHolder viewHolder;

        // A null view means a fresh row: inflate it and cache its child views in the tag.
        // Otherwise reuse the cached holder, which is why every branch below must reset every
        // widget it changes.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.mlive_item_live_list,viewGroup,false);
            viewHolder = new HostViewHolder();
            viewHolder.icon = view.findViewById(R.id.mlive_item_icon);
            viewHolder.name = view.findViewById(R.id.mlive_item_name);
            viewHolder.location = view.findViewById(R.id.mlive_item_location);
            viewHolder.memberNo = view.findViewById(R.id.mlive_item_room_member_no);
            viewHolder.memberState = view.findViewById(R.id.mlive_item_room_member_state);
            viewHolder.image = view.findViewById(R.id.mlive_item_live_image);
            viewHolder.playbackTag = view.findViewById(R.id.mlive_item_live_playback_tag);
            viewHolder.playbackButton = view.findViewById(R.id.mlive_item_live_playback_btn);
            viewHolder.signature = view.findViewById(R.id.mlive_item_signature);

            view.setTag(viewHolder);
        }else {
            viewHolder = (HostViewHolder) view.getTag();
        }

        // This local is effectively final and is captured by the click listeners below, so each
        // listener opens the host bound in this call, not the host the row showed before
        // recycling.
        Host host = hosts.get(position);

        // The avatar is requested as a 45 by 45 cropped thumbnail, with the default user icon
        // shown while loading.
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context,host.getIcon(),45,45))
                .placeholder(R.mipmap.ic_user)
                .centerCrop()
                .into(viewHolder.icon);

        // Reassigned on every bind so a recycled row never keeps a listener pointing at an earlier
        // host.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HostInfoActivity.class);
                intent.putExtra("intent_key_host_info", host);
                fragment.startActivityForResult(intent, 11);
            }
        });

        viewHolder.name.setText(host.getName());

        // The checks run in order and the first match wins. An interactive host with status 1
        // opens ViewActivity even though the plain status-1 branch would also match.
        if (host.isInteraction() && host.getStatus() == 1){ // 互动
            viewHolder.memberNo.setText(String.valueOf(host.getViewerCount()));
            viewHolder.memberState.setText(R.string.mlive_item_see_tag);
            viewHolder.signature.setVisibility(View.VISIBLE);
            viewHolder.playbackTag.setText(context.getString(R.string.mlive_item_live_tag));
            viewHolder.playbackButton.setVisibility(View.GONE);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewActivity.class);
                    intent.putExtra("intent_key_host",host);
                    fragment.startActivityForResult(intent, 11);
                }
            });
            viewHolder.location.setText(host.getHometown());
        }else if (host.isPrevue() && System.currentTimeMillis() < host.getPrevueEndTime()){ // 预约
            viewHolder.memberNo.setText(String.valueOf(host.getViewerCount()));
            viewHolder.memberState.setText(R.string.mlive_item_see_tag);
            viewHolder.signature.setVisibility(View.VISIBLE);
            viewHolder.playbackTag.setText(context.getString(R.string.mlive_item_reserve_tag));
            viewHolder.playbackButton.setVisibility(View.GONE);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RoomActivity.class);
                    intent.putExtra("intent_key_host",host);
                    fragment.startActivityForResult(intent, 11);
                }
            });
            viewHolder.location.setText(host.getHometown());
        }else if (host.getStatus() == 1){ // 直播
            viewHolder.memberNo.setText(String.valueOf(host.getViewerCount()));
            viewHolder.memberState.setText(R.string.mlive_item_see_tag);
            viewHolder.signature.setVisibility(View.VISIBLE);
            viewHolder.playbackTag.setText(context.getString(R.string.mlive_item_live_tag));
            viewHolder.playbackButton.setVisibility(View.GONE);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RoomActivity.class);
                    intent.putExtra("intent_key_host",host);
                    fragment.startActivityForResult(intent, 11);
                }
            });
            viewHolder.location.setText(host.getHometown());

        }else { // 回看
            // Past broadcasts show the viewer count of the most recent recording and use the "saw"
            // label, not the current viewer count.
            viewHolder.memberNo.setText(String.valueOf(host.getRecentRecordViewerCount()));
            viewHolder.memberState.setText(R.string.mlive_item_saw_tag);
            // The signature and playback button visibility are set in every branch because
            // recycled rows may carry either state.
            viewHolder.signature.setVisibility(View.GONE);
            viewHolder.playbackTag.setVisibility(View.VISIBLE);
            viewHolder.playbackTag.setText(context.getString(R.string.mlive_item_playback_tag));
            viewHolder.playbackButton.setVisibility(View.VISIBLE);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayBackActivity.class);
                    intent.putExtra("intent_key_host",host);
                    fragment.startActivityForResult(intent, 11);
                }
            });
            // The location slot holds the time since the last broadcast ended, computed against
            // lastRefreshTime rather than the current clock.
            viewHolder.location.setText(TimeUtils.getTimeAgoOrDate(context, lastRefreshTime, host.getRecentlyEndAt()));
        }

        // Set even when the signature is hidden, so the text is already correct if a later bind
        // makes it visible.
        viewHolder.signature.setText(host.getRoomTitle());
        // The cover uses the background drawable both while loading and on failure, so a broken
        // image URL never leaves a stale cover from a recycled row.
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, host.getCover(), -1, 0))
                .placeholder(R.drawable.bg_list_break)
                .error(R.drawable.bg_list_break)
                .into(viewHolder.image);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Updated before super is called, so rows redrawn as a result of this notification use the
        // new reference time.
        lastRefreshTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class HostViewHolder{
        ImageView icon;
        TextView name;
        TextView location;
        TextView memberNo;
        TextView memberState;
        SquareImageView image;
        TextView playbackTag;
        ImageView playbackButton;
        TextView signature;
    }
}
