/*
 * Adapter for the chat action panel, which pairs three fixed action icons with the labels from
 * R.array.action_txt by index. When hideLast is set, the count drops by one, so the last action,
 * the red-packet icon, is never requested or shown. Rows reuse a holder kept in the view's tag.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.im.R;

public class EmojiActionAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    private String[] labels;

    private boolean hideLast;

    public EmojiActionAdapter(Context context, boolean hideLast) {
        this.context = context;
        icons = new int[]{
                R.drawable.ic_im_photograph,
                R.drawable.ic_im_picture,
                R.drawable.ic_im_send_redpacket};

        // Each shown position reads labels[position], so the array needs at least as many entries
        // as the visible icons.
        labels = context.getResources().getStringArray(R.array.action_txt);

        this.hideLast = hideLast;
    }

    @Override
    public int getCount() {
        // With three icons this gives 2, so positions run 0–1 and index 2 is never bound.
        if (hideLast)
            return icons.length - 1;

        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the drawable resource id, not a label or an action object.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionHolder holder;
        // A new row is inflated once and its holder stored as the tag; recycled rows get the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mim_item_emoji_action, parent, false);
            holder = new ActionHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ActionHolder) convertView.getTag();
        }

        holder.icon.setImageResource(icons[position]);
        holder.label.setText(labels[position]);

        return convertView;
    }

    static class ActionHolder {
        ImageView icon;
        TextView label;
    }
}
