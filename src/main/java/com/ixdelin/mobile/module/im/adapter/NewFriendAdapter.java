/*
 * Lists friend requests in a RecyclerView, each row showing avatar, nickname, request message and
 * an accept button. A row whose relation state is 1 gets an enabled accept button that reports the
 * row position to the OnItemClickListener2 passed in. Rows in any other state show a disabled
 * already-added label instead.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener2;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.models.Relation;

import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.NewFriendViewHolder> {

    private Context context;
    private List<Relation> relations;
    private OnItemClickListener2 listener;

    public NewFriendAdapter(Context context, List<Relation> relations, OnItemClickListener2 listener) {
        this.context = context;
        this.relations = relations;
        this.listener = listener;
    }

    @Override
    public NewFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.mim_item_new_friend, parent, false);
        NewFriendViewHolder holder = new NewFriendViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * The click listener is attached only for state 1 when a listener exists. A recycled row
     * keeping an older listener is disabled by bindRelation whenever its state is not 1, so that
     * listener cannot fire. The reported position is the one captured at bind time.
     */
    @Override
    public void onBindViewHolder(NewFriendViewHolder holder, final int position) {
        Relation relation = relations.get(position);
        holder.bindRelation(context, relation);
        if (relation.getState() == 1 && listener != null) {
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return relations.size();
    }

    public class NewFriendViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nicknameText;
        private TextView requestInfoText;
        private Button acceptButton;

        public NewFriendViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameText = itemView.findViewById(R.id.username);
            requestInfoText = itemView.findViewById(R.id.request_info);
            acceptButton = itemView.findViewById(R.id.accept);
        }

        /**
         * State 1 gives the enabled accept style with white text and the button background. Any
         * other state shows the already-added text in gray, clears the background and disables the
         * button.
         */
        public void bindRelation(Context context, Relation relation) {
            nicknameText.setText(relation.getNickname());
            requestInfoText.setText(relation.getMessage());

            if (relation.getState() == 1) {
                acceptButton.setText(context.getString(R.string.activity_new_friend_accept));
                acceptButton.setTextColor(Color.WHITE);
                acceptButton.setBackgroundResource(R.drawable.btn_bg);
                acceptButton.setEnabled(true);
            } else {
                acceptButton.setText(context.getString(R.string.activity_new_friend_already_add));
                acceptButton.setTextColor(NewFriendAdapter.this.context.getResources().getColor(R.color.text_color_gray));
                acceptButton.setBackgroundDrawable(null);
                acceptButton.setEnabled(false);
            }

            // Placeholder and error both use the user icon, and dontAnimate shows the loaded
            // avatar without a transition.
            ImageLoader.with(context)
                    .load(ImageUrls.getCropThumbnailUrl(context, relation.getIcon(), 45, 45))
                    .circleCrop()
                    .placeholder(R.mipmap.ic_user)
                    .error(R.mipmap.ic_user)
                    .dontAnimate()
                    .into(avatarView);
        }
    }
}
