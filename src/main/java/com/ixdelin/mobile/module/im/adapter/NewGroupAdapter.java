/*
 * RecyclerView adapter that lists groups, each with its title and a circular 45×45 avatar
 * thumbnail. The same placeholder is shown while loading and on error. The holder does the
 * binding, while the adapter attaches a click handler that passes the row position to the supplied
 * OnItemClickListener2.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.utils.OnItemClickListener2;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.models.Group;

import java.util.List;

public class NewGroupAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Group> groups;
    private OnItemClickListener2 listener;

    public NewGroupAdapter(Context context, List<Group> groups, OnItemClickListener2 listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mim_item_new_group, parent, false);
        // The holder is also stored as the view's tag, so code that has only the view can get it
        // back.
        final GroupHolder vh = new GroupHolder(v);
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupHolder vh = (GroupHolder) holder;
        final Group group = groups.get(position);
        vh.bind(context, group);
        // position is the value captured when this row was last bound, and it goes to a listener
        // that must be non-null.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameView;

        public GroupHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.username);
        }

        /**
         * Sets the title first, then starts the asynchronous avatar load into the same holder's
         * ImageView.
         */
        public void bind(Context context, final Group group) {
            nameView.setText(group.getTitle());
            ImageLoader.with(context)
                    .load(ImageUrls.getCropThumbnailUrl(context, group.getAvatar(), 45, 45))
                    .placeholder(R.drawable.ic_user_placeholder)
                    .error(R.drawable.ic_user_placeholder)
                    .circleCrop()
                    .into(avatar);
        }
    }
}
