/*
 * Lists members found by a search, one row per member with a nickname and a circle-cropped 36x36
 * avatar. Tapping a row prompts a signed-out user to log in and otherwise opens a chat with that
 * member. Creation and binding delegate to inflateViewHolder and fillHolder. The member list is
 * held by reference.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.home.ImUserNavigator;
import com.ixdelin.mobile.module.forum.home.LoginPrompt;
import com.ixdelin.mobile.module.forum.models.Member;

import java.util.ArrayList;

public class MemberSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Member> members;

    public MemberSearchAdapter(Context context, ArrayList<Member> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemPosition) {
        // The cast holds because onCreateViewHolder only creates MemberSearchViewHolder rows.
        fillHolder((MemberSearchViewHolder) viewHolder, itemPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MemberSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mforum_item_search_user, parent, false);
        return new MemberSearchViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void fillHolder(MemberSearchViewHolder holder, final int currentItemPosition) {
        final Member member = members.get(currentItemPosition);
        holder.nickname.setText(member.getNickName());
        // The head placeholder shows until the avatar loads.
        ImageLoader.with(context).load(ImageUrls.getThumbnailUrl(context, member.getIcon(), 36, 36))
                .placeholder(R.mipmap.ic_timeline_head)
                .circleCrop()
                .into(holder.avatar);

        // The login check runs when the row is tapped, not when it is bound. A user who logs in
        // while the list is on screen therefore reaches the chat without a rebind.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty treats both a null and an empty user id as signed out.
                if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                    LoginPrompt.show(context);
                } else {
                    ImUserNavigator.openMemberChat(context, member);
                }
            }
        });
    }

    /**
     * Caches the row's root, nickname and avatar views so fillHolder can set them directly.
     */
    public static class MemberSearchViewHolder extends RecyclerView.ViewHolder {
        public TextView nickname;
        public View root;
        public ImageView avatar;

        public MemberSearchViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            nickname = (TextView) itemView.findViewById(R.id.search_user);
            avatar = (ImageView) itemView.findViewById(R.id.search_avatar);
        }
    }

}
