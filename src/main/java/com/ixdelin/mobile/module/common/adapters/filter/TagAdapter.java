/*
 * Shows one tag group's tags as toggleable chips; each click flips the tag's selected flag in the
 * model and redraws the list, so selections are kept in the tag objects rather than in the
 * adapter.
 */
package com.ixdelin.mobile.module.common.adapters.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.TagGroup;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    private List<TagGroup.ProductTagEntity> tags;
    /**
     * Taken from the parent view when a holder is created; binding reads it, which holds because
     * RecyclerView always creates a holder before binding it.
     */
    private Context context;

    /**
     * Package-private: TagGroupAdapter builds it over the visible slice of a group's tags, whose
     * elements are the group's own objects, so toggles reach the group's data.
     */
    TagAdapter(List<TagGroup.ProductTagEntity> tags) {
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagHolder((TagViewHolder) holder, position);
    }

    public TagViewHolder createTagHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mcommon_item_filter_tag_group_tag, parent, false);
        return new TagViewHolder(view);
    }

    public void bindTagHolder(TagViewHolder holder, int position) {
        final TagGroup.ProductTagEntity tag = tags.get(position);
        holder.text.setText(tag.getName());

        // Both branches set colour and background, so a recycled chip never keeps the other
        // state's look.
        if (tag.isSelected()) {
            holder.text.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.text.setBackgroundResource(R.drawable.btn_frame_high_light);
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.r_color_assist_5));
        }

        holder.text.setTag(position);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Several tags may be selected at once; siblings are not cleared.
                if (tag.isSelected()) {
                    tag.setSelected(false);
                } else {
                    tag.setSelected(true);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView text;

        public TagViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            text = (TextView) itemView.findViewById(R.id.item_tag_text);
        }
    }
}
