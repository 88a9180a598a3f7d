/*
 * Shows room members as rows with an avatar and a nickname, reusing recycled row views through a
 * holder kept in the tag. The member list is held by reference, so changes to the caller's list
 * appear after the next notifyDataSetChanged. The current account's user id is read once when the
 * adapter is built.
 */
package com.ixdelin.mobile.module.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.models.RoomMember;

import java.util.List;

public class RoomMemberAdapter extends BaseAdapter {

    private Context context;
    private List<RoomMember> members;
    private String userId;

    public RoomMemberAdapter(Context context, List<RoomMember> members) {
        this.context = context;
        this.members = members;
        // Read once here, so an account change after construction is not reflected in this field.
        userId = AccountManager.getInstance().getUserId(this.context);
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when members are added or removed.
        return position;
    }

    @Override
    public int getCount() {
        return members.size();
    }



    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        RoomMemberViewHolder holder;

        // A null view is a new row: inflate it and store its views in a holder. Otherwise reuse
        // the holder already attached to the recycled view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mlive_item_room_mem,viewGroup,false);
            holder = new RoomMemberViewHolder();
            holder.icon = view.findViewById(R.id.mem_icon);
            holder.nickname = view.findViewById(R.id.mem_nickname);

            view.setTag(holder);
        }else {
            holder = (RoomMemberViewHolder) view.getTag();
        }

        // The avatar is requested as a 26 by 26 cropped thumbnail with the default user icon as
        // placeholder. Loading into the recycled ImageView replaces the previous member's picture.
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context,members.get(position).getIcon(),26,26))
                .placeholder(R.mipmap.ic_user)
                .centerCrop()
                .into(holder.icon);
        holder.nickname.setText(members.get(position).getName());
        return view;
    }

    static class RoomMemberViewHolder{
        ImageView icon;
        TextView nickname;
    }
}
