/*
 * Backs a ListView of red packet claims, showing each claimer's icon, name, claim time and
 * received integral amount. Rows are recycled through convertView, with a ReceiveViewHolder kept
 * in the view's tag, so view lookups happen once per inflated row.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.DateUtils;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.models.RedPacketReceive;

import java.util.List;

public class RedPacketReceiveAdapter extends BaseAdapter {
    private Context context;
    private List<RedPacketReceive> receivers;

    public RedPacketReceiveAdapter(Context context, List<RedPacketReceive> list) {
        this.context = context;
        this.receivers = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return receivers == null ? 0 : receivers.size();
    }

    /**
     * No item objects or ids are supplied; getView reads the list directly by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiveViewHolder viewHolder;
        // Only a fresh inflate builds a holder; recycled views return theirs from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.min_view_red_packet_reciver_item,null);
            viewHolder = new ReceiveViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.iv_icon);
            viewHolder.receiverNameView = convertView.findViewById(R.id.tv_name);
            viewHolder.receiveTimeView = convertView.findViewById(R.id.tv_time);
            viewHolder.integralView = convertView.findViewById(R.id.tv_integral);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReceiveViewHolder) convertView.getTag();
        }

        RedPacketReceive receive = receivers.get(position);
        viewHolder.receiverNameView.setText(receive.getReceiverName());
        // The creation time is shown as the full date with seconds.
        viewHolder.receiveTimeView.setText(DateUtils.formatDate(receive.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
        // The amount is followed by the localized integral suffix.
        viewHolder.integralView.setText(receive.getReceiveIntegral() + context.getString(R.string.mim_red_packet_integral_text));
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, receive.getReceiverIcon(), 70, 70))
                .circleCrop()
                .error(R.mipmap.ic_user_red_packet)
                .placeholder(R.mipmap.ic_user_red_packet)
                .into(viewHolder.iconView);
        return convertView;
    }
    static class ReceiveViewHolder {
        public ImageView iconView;
        public TextView receiverNameView;
        public TextView receiveTimeView;
        public TextView integralView;
    }

}
