/*
 * RecyclerView adapter for the conversation list. Each row shows the peer's or group's icon, an
 * unread dot, the remark name or plain name, the last message with emoji rendered, and a formatted
 * date. Tapping a row opens ChatActivity with a Group or Member rebuilt from the row's fields. A
 * long press asks for confirmation, then asks MLParrot to hide that conversation's messages up to
 * the row's date. On success the item is removed from the shared list and the whole list is
 * refreshed; on failure a toast is shown.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.maxleap.im.DataHandler;
import com.maxleap.im.MLParrot;
import com.maxleap.im.ParrotException;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.EmojiUtil;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.activities.ChatActivity;
import com.ixdelin.mobile.module.im.models.Commu;
import com.ixdelin.mobile.module.im.models.Group;
import com.ixdelin.mobile.module.im.models.Member;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommuAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is shared with the caller; a successful delete removes items from it directly.
     */
    private List<Commu> commus;
    private String userId;

    public CommuAdapter(Context context, List<Commu> commus) {
        this.context = context;
        this.commus = commus;
        // The current user's id is read once here and then used as the owner in every hide
        // request.
        userId = AccountManager.getInstance().getUserId(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mim_item_commu, parent, false);
        return new CommuHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommuHolder commuHolder = (CommuHolder) holder;
        final Commu commu = commus.get(position);
        // The group and one-to-one branches differ only in the placeholder shown while the 56×56
        // cropped thumbnail loads.
        if (commu.isGroup()) {
            ImageLoader.with(context)
                    .load(ImageUrls.getCropThumbnailUrl(context, commu.getIcon(), 56, 56))
                    .circleCrop()
                    .placeholder(R.drawable.ic_user_placeholder)
                    .into(commuHolder.icon);
        } else {
            ImageLoader.with(context)
                    .load(ImageUrls.getCropThumbnailUrl(context, commu.getIcon(), 56, 56))
                    .circleCrop()
                    .placeholder(R.drawable.ic_user)
                    .into(commuHolder.icon);
        }
        // The unread dot is set both ways on every bind because the holder may be reused from a
        // row that showed it.
        if (commu.isHasUnreadMessage()) {
            commuHolder.unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            commuHolder.unreadIndicator.setVisibility(View.GONE);
        }
        commuHolder.nameView.setText(commu.getName());
        // A non-empty remark name takes precedence over the plain name.
        if (!TextUtils.isEmpty(commu.getRemarkName())) {
            commuHolder.nameView.setText(commu.getRemarkName());
        } else {
            commuHolder.nameView.setText(commu.getName());
        }
        EmojiUtil.getInstance(context).showEmojiText(commuHolder.messageView, commu.getMessage());
        // Formats in the device's default time zone, e.g. 7 March at 14:05 becomes "03月07日 14:05".
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        String date = formatter.format(commu.getDate());
        commuHolder.dateView.setText(date);

        // commu is captured final, so the click acts on the item bound at this time.
        commuHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChatActivity.class);
                if (commu.isGroup()) {
                    // Rebuilds a Group from the row's own fields, passed as the "group" extra, so
                    // ChatActivity can open without another lookup.
                    Group group = new Group();
                    group.setId(commu.getId());
                    group.setAvatar(commu.getIcon());
                    group.setTitle(commu.getName());
                    group.setMembers(commu.getMembers());

                    intent.putExtra("group", group);
                } else {
                    // A one-to-one chat instead gets a Member with id, icon, names and signature
                    // under the "member" extra.
                    Member member = new Member();
                    member.setId(commu.getId());
                    member.setIcon(commu.getIcon());
                    member.setNickName(commu.getName());
                    member.setRemarkName(commu.getRemarkName());
                    member.setSignature(commu.getSignature());
                    intent.putExtra("member", member);
                }
                context.startActivity(intent);
            }
        });

        commuHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The negative button has a null listener, so it only closes the dialog.
                new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.mcommon_del_dialog_message))
                        .setNegativeButton(context.getString(R.string.mcommon_del_dialog_cancel), null)
                        .setPositiveButton(
                                context.getString(R.string.mcommon_del_dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DataHandler handler = new DataHandler<Void>() {
                                            @Override
                                            public void onSuccess(Void result) {
                                                removeCommu(result);
                                            }

                                            public void removeCommu(Void result) {
                                                // Removes the item by List.remove(Object), then
                                                // refreshes every row instead of notifying a single
                                                // removal.
                                                commus.remove(commu);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onError(ParrotException exception) {
                                                ToastUtils.show(context, R.string.mcommon_del_failed_toast);
                                            }
                                        };

                                        if (commu.isGroup()) {
                                            // For groups the group id comes before the user id;
                                            // the friend call below takes the user id first. Both
                                            // pass the row's date as the cutoff for hiding
                                            // messages.
                                            MLParrot.getInstance().hiddenGroupMessages(commu.getId(), userId, commu.getDate(), handler);
                                        } else {
                                            MLParrot.getInstance().hiddenFriendMessages(userId, commu.getId(), commu.getDate(), handler);
                                        }
                                    }
                                }).show();

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return commus.size();
    }

    /**
     * Looks up the row's child views once per holder so binding doesn't search the view tree
     * again.
     */
    public static class CommuHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView icon;
        public ImageView unreadIndicator;

        public TextView nameView;
        public TextView messageView;
        public TextView dateView;

        public CommuHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.commu_icon);
            unreadIndicator = (ImageView) itemView.findViewById(R.id.commu_indicator);
            nameView = (TextView) itemView.findViewById(R.id.commu_name);
            messageView = (TextView) itemView.findViewById(R.id.commu_message);
            dateView = (TextView) itemView.findViewById(R.id.commu_date);
        }

    }
}
