/*
 * Lists hosts from a search with avatar, name, hometown and a follow toggle. The two toggle icons
 * are loaded once and shared by all rows, with the not-followed icon tinted to the highlight
 * color. A tap sends the opposite of the host's isCare value to LiveApiClient. On success the
 * row's views, the host's fan count and its isCare flag are updated and the whole list is rebound.
 * On failure a toast is shown and nothing changes.
 */
package com.ixdelin.mobile.module.live.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.api.LiveApiClient;
import com.ixdelin.mobile.module.live.models.Attention;
import com.ixdelin.mobile.module.live.models.Host;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<Host> hosts;
    private Drawable focusedIcon;
    private Drawable concernIcon;

    public SearchResultAdapter(Context context, List<Host> hosts) {
        this.context = context;
        this.hosts = hosts;
        this.focusedIcon = this.context.getResources().getDrawable(R.drawable.ic_live_focused_on);
        this.concernIcon = this.context.getResources().getDrawable(R.drawable.ic_live_concern);
        // The tint is applied to the shared drawable, so every row using concernIcon shows it.
        this.concernIcon.setColorFilter(this.context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public Object getItem(int position) {
        return hosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return hosts.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mlive_item_search_result, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_search_result_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_search_result_name);
            holder.location = (TextView) convertView.findViewById(R.id.item_search_result_location);
            holder.attentionArea = convertView.findViewById(R.id.item_search_result_attention_area);
            holder.attentionIcon = (ImageView) convertView.findViewById(R.id.item_search_result_attention_icon);
            holder.attentionText = (TextView) convertView.findViewById(R.id.item_search_result_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Host host = hosts.get(position);

        // The avatar is requested as a 45 by 45 crop thumbnail and drawn as a circle, with
        // placeholder and error images.
        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, host.getIcon(), 45, 45))
                .placeholder(R.mipmap.ic_user)
                .error(R.drawable.user_bg)
                .circleCrop()
                .into(holder.icon);
        holder.name.setText(host.getName());
        holder.location.setText(host.getHometown());

        // isCare true gets the muted style with the no_attention text, and false gets the
        // highlighted style. Both branches set every view, so recycled rows don't keep old styles.
        if (host.isCare()) {
            holder.attentionArea.setBackgroundResource(R.drawable.mlive_bg_search_result_no_attention);
            holder.attentionIcon.setImageDrawable(focusedIcon);
            holder.attentionText.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.attentionText.setText(R.string.mlive_room_search_no_attention);
        } else {
            holder.attentionArea.setBackgroundResource(R.drawable.mlive_bg_search_result_attention);
            holder.attentionIcon.setImageDrawable(concernIcon);
            holder.attentionText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.attentionText.setText(R.string.mlive_room_search_attention);
        }

        // The listener is replaced on each bind and captures this row's host and holder.
        final ViewHolder holderRef = holder;
        holder.attentionArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 0 when the host is currently cared for and 1 otherwise, read at tap time.
                LiveApiClient.getInstance().updateAttention(host.getObjectId(), host.isCare() ? 0 : 1, new ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The response must be an Attention for this cast.
                        onAttentionChanged((Attention) o);
                    }

                    public void onAttentionChanged(Attention attention) {
                        // host.isCare still holds the old value here, so the branches are the
                        // reverse of getView's: a cared-for host switches to the highlighted
                        // style.
                        if (host.isCare()) {
                            holderRef.attentionArea.setBackgroundResource(R.drawable.mlive_bg_search_result_attention);
                            holderRef.attentionIcon.setImageDrawable(concernIcon);
                            holderRef.attentionText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                            holderRef.attentionText.setText(R.string.mlive_room_search_attention);
                        } else {
                            holderRef.attentionArea.setBackgroundResource(R.drawable.mlive_bg_search_result_no_attention);
                            holderRef.attentionIcon.setImageDrawable(focusedIcon);
                            holderRef.attentionText.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                            holderRef.attentionText.setText(R.string.mlive_room_search_no_attention);
                        }

                        // The fan count comes from the response's number. isCare is flipped after
                        // the views, so the check above sees the old value.
                        host.setFanCount(attention.getNumber());
                        host.setCare(!host.isCare());
                        // Rebinds all visible rows from the updated hosts, which also corrects
                        // holderRef's views if they have since been recycled for another host.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // State is left as it was, so the user can tap again.
                        ToastUtils.show(context, context.getString(R.string.mlive_room_attention_failed));
                    }
                });
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView location;
        View attentionArea;
        ImageView attentionIcon;
        TextView attentionText;
    }
}
