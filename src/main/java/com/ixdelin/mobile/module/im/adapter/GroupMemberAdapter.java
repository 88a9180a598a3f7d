/*
 * RecyclerView adapter for a group's member grid. Member rows come first; when the adapter is
 * editable an "add" tile follows at position members.size(), and when the remove button is also
 * on, a "minus" tile follows at members.size()+1. For example, with 3 members, editable and remove
 * on: positions 0–2 are members, 3 is add and 4 is minus. The add tile opens AddGroupChatActivity,
 * the minus tile opens MinusGroupChatActivity, and a member tile opens UserInfoActivity for a
 * result.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.activities.AddGroupChatActivity;
import com.ixdelin.mobile.module.im.activities.ChatInfoActivity;
import com.ixdelin.mobile.module.im.activities.MinusGroupChatActivity;
import com.ixdelin.mobile.module.im.activities.UserInfoActivity;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.ArrayList;

public class GroupMemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Member> members;

    /**
     * Only matters when editable; the setter does not notify, so callers must refresh the adapter
     * to show or hide the minus tile.
     */
    private boolean showRemoveButton;
    private boolean editable;   // 是否可编辑
    private String groupId;

    public GroupMemberAdapter(Context context, ArrayList<Member> members, String groupId, boolean editable) {
        this.context = context;
        this.members = members;
        this.groupId = groupId;
        this.editable = editable;
    }

    public void setShowRemoveButton(boolean showRemoveButton) {
        this.showRemoveButton = showRemoveButton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mim_item_chat_user, parent, false);
        return new MemberHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MemberHolder memberHolder = (MemberHolder) holder;
        // Position checks run from the end of the list, so extra tiles are reached only when
        // getItemCount allows them.
        if (position == members.size()) {
            ImageLoader.with(context)
                    .loadResource(R.drawable.btn_add_normal)
                    .circleCrop()
                    .into(memberHolder.avatar);
            // The name is cleared because the holder may be reused from a member row.
            memberHolder.nameView.setText("");
            memberHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddGroupChatActivity.class);
                    intent.putExtra("group_id", groupId);
                    // From ChatInfoActivity with exactly one member, that member's id is also
                    // sent, so the new chat can include them.
                    if (context instanceof ChatInfoActivity && members.size() == 1) {
                        intent.putExtra("member_id", members.get(0).getId());
                    }
                    context.startActivity(intent);
                }
            });
        } else if (position == members.size() + 1) {
            ImageLoader.with(context)
                    .loadResource(R.drawable.btn_minus_normal)
                    .circleCrop()
                    .into(memberHolder.avatar);
            memberHolder.nameView.setText("");
            memberHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MinusGroupChatActivity.class);
                    intent.putExtra("group_id", groupId);
                    // The whole member ArrayList is passed under "member" so the removal screen
                    // can list the candidates.
                    intent.putExtra("member", members);
                    context.startActivity(intent);
                }
            });
        } else {
            final Member member = members.get(position);
            ImageLoader.with(context)
                    .load(ImageUrls.getCropThumbnailUrl(context, member.getIcon(), 56, 56))
                    .circleCrop()
                    .placeholder(R.drawable.ic_user)
                    .into(memberHolder.avatar);
            memberHolder.nameView.setText(member.getNickName());

            memberHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    // The cast requires an Activity context; the result arrives in that activity's
                    // onActivityResult with request code 22.
                    intent.putExtra("member", member);
                    ((Activity) context).startActivityForResult(intent, 22);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Not editable gives n, editable gives n+1, and editable with the remove button gives n+2.
        if (editable) {
            if (showRemoveButton) {
                return members.size() + 2;
            }
            return members.size() + 1;
        } else {
            return members.size();
        }
    }

    public static class MemberHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView avatar;
        public TextView nameView;

        public MemberHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.group_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.group_user_name);
        }
    }

}
