/*
 * Lists tag groups, each with a title, an expand toggle and a three-column grid of tags drawn by a
 * nested TagAdapter. Groups with more than 15 tags show the toggle; collapsed, only the first 15
 * tags go to the grid, expanded, all of them. The expanded flag is stored on the TagGroup itself,
 * and flipping it rebinds just that row, which builds a fresh TagAdapter over the new slice.
 */
package com.ixdelin.mobile.module.common.adapters.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class TagGroupAdapter extends RecyclerView.Adapter {
    private List<TagGroup> groups;
    /**
     * Reloaded and sized each time a holder is created; every bind reads whichever pair was loaded
     * last.
     */
    private Drawable arrowUp, arrowDown;
    private Context context;

    public TagGroupAdapter(List<TagGroup> groups) {
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupHolder((TagGroupViewHolder) holder, position);
    }

    public TagGroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        arrowDown = context.getResources().getDrawable(R.mipmap.ic_v_down);
        arrowUp = context.getResources().getDrawable(R.mipmap.ic_v_up);

        // setCompoundDrawables draws nothing without bounds, so each arrow gets its minimum size
        // here.
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(
        ), arrowDown.getMinimumHeight());
        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());

        View view = LayoutInflater.from(context).inflate(R.layout.mcommon_item_filter_tag_group, parent, false);
        return new TagGroupViewHolder(view);
    }

    public void bindGroupHolder(TagGroupViewHolder holder, int position) {
        final TagGroup tagGroup = groups.get(position);
        // A group without its header entity or tag list is skipped entirely, leaving the row's
        // views untouched; the single | evaluates both checks.
        if (tagGroup.getTagGroupEntity() == null | tagGroup.getProductTagEntities() == null) {
            return;
        }
        holder.labelText.setText(tagGroup.getTagGroupEntity().getName());
        // Exactly 15 tags hide the toggle, which matches the collapsed slice then already holding
        // every tag.
        if (tagGroup.getProductTagEntities().size() > 15) {
            holder.nameText.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.GONE);
        }
        // The position is kept in the view tag so the click handler can refresh just this row.
        holder.nameText.setTag(position);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagGroup.isExpanded()) {
                    tagGroup.setExpanded(false);
                } else {
                    tagGroup.setExpanded(true);
                }
                notifyItemChanged((Integer) v.getTag());
            }
        });

        List<TagGroup.ProductTagEntity> tagEntities = new ArrayList<TagGroup.ProductTagEntity>();
        if (tagGroup.isExpanded()) {
            holder.nameText.setCompoundDrawables(null, null, arrowUp, null);
            tagEntities.addAll(tagGroup.getProductTagEntities());
        } else {
            holder.nameText.setCompoundDrawables(null, null, arrowDown, null);
            // Example: 22 tags collapsed pass tags 0 to 14 to the grid, expanded all 22; a group
            // of 10 is passed whole either way.
            if (tagGroup.getProductTagEntities().size() >= 15) {
                tagEntities.addAll(tagGroup.getProductTagEntities().subList(0, 15));
            } else {
                tagEntities.addAll(tagGroup.getProductTagEntities());
            }
        }
        // A new adapter and layout manager are made on every bind, so the grid's scroll state is
        // not kept between rebinds.
        TagAdapter adapter = new TagAdapter(tagEntities);
        holder.recyclerView.setAdapter(adapter);
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class TagGroupViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView labelText, nameText;
        RecyclerView recyclerView;

        public TagGroupViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            labelText = (TextView) itemView.findViewById(R.id.item_tag_category_label);
            nameText = (TextView) itemView.findViewById(R.id.item_tag_category_name);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_tag_recycler_view);
        }
    }
}
