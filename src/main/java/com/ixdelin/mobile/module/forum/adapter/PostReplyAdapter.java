/*
 * Backs the reply list of a post. Each Reply becomes a row with an avatar, a name, a
 * storey-and-time line, emoji-rendered content and a nested ListView of its forwarded replies. The
 * nested lists are driven by ReplyForwardAdapter instances cached in replyAdapters by row
 * position, so a row's expanded state survives view recycling. The reply, more-options and nested
 * delete actions are reported by position through the ReplyActionListener. To refresh one row's
 * forwards, call notifyReplyChanged(position). The flag is used up on the next getView for that
 * position, where the new list is swapped in and expanded.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.EmojiUtil;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.home.ImUserNavigator;
import com.ixdelin.mobile.module.forum.listener.ReplyActionListener;
import com.ixdelin.mobile.module.forum.models.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PostReplyAdapter extends BaseAdapter {

    private List<Reply> replies;
    /**
     * Indexed by row position, not by reply. Rows without forwards may leave null entries, and the
     * list only ever grows, so each cached adapter stays at the index where it was first created.
     */
    private List<ReplyForwardAdapter> replyAdapters;
    private Context context;
    private ReplyActionListener listener;
    private SimpleDateFormat dateFormat;
    private String currentUserId;
    /**
     * One-shot flag paired with changedPosition. notifyReplyChanged sets it, and the first getView
     * for that position clears it.
     */
    private boolean replyChanged;
    private int changedPosition;

    public PostReplyAdapter(Context context, List<Reply> replies, ReplyActionListener listener) {
        this.context = context;
        this.replies = replies;
        replyAdapters = new ArrayList<>();
        this.listener = listener;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        currentUserId = AccountManager.getInstance().getUserId(context);
    }

    /**
     * Returns the live cache, not a copy, so callers can reach a row's forward adapter by its
     * position.
     */
    public List<ReplyForwardAdapter> getReplyAdapters() {
        return replyAdapters;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PostReplyViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_post_reply, parent, false);
            viewHolder = new PostReplyViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.reply_user_avatar);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.reply_user_name);
            viewHolder.ownerTag = (TextView) convertView.findViewById(R.id.is_owner_tv);
            viewHolder.replyButton = (Button) convertView.findViewById(R.id.reply_btn);
            viewHolder.moreOptions = (Button) convertView.findViewById(R.id.more_options);
            viewHolder.info = (TextView) convertView.findViewById(R.id.reply_user_info);
            viewHolder.content = (TextView) convertView.findViewById(R.id.reply_content);
            viewHolder.replyList = (ListView) convertView.findViewById(R.id.reply_list_view);
            viewHolder.showMore = (TextView) convertView.findViewById(R.id.show_more_forward);
            viewHolder.divider = convertView.findViewById(R.id.reply_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PostReplyViewHolder) convertView.getTag();
        }
        final Reply reply = replies.get(position);

        final View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chat opens only when someone is signed in and the reply's author is another
                // user.
                if (!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(reply.getUser().getId())) {
                    ImUserNavigator.openUserChat(context, reply.getUser());
                }
            }
        };

        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, reply.getUser().getIcon(), 45, 45))
                .centerCrop()
                .error(R.drawable.def_item)
                .placeholder(R.drawable.def_item)
                .into(viewHolder.avatar);
        viewHolder.avatar.setOnClickListener(userClickListener);

        EmojiUtil.init(context);
        EmojiUtil.display(viewHolder.content, reply.getContent(), reply.getImages());

        viewHolder.userName.setText(reply.getUser().getNickname());
        viewHolder.userName.setOnClickListener(userClickListener);
        // Fills the level-info format with the reply's storey number and its createdAt string.
        // MLUtils parses that string and dateFormat reformats it to minutes.
        viewHolder.info.setText(String.format(context.getString(R.string.activity_post_detail_level_info),
                reply.getStorey(), dateFormat.format(MLUtils.stringToDate(reply.getCreatedAt()))));

        // Unlike currentUserId, this is read fresh on every bind. Only the reply's author sees
        // more-options, and INVISIBLE keeps the button's space so the row does not shift.
        String userId = AccountManager.getInstance().getUserId(context);
        if (!TextUtils.isEmpty(userId) && userId.equals(reply.getUser().getId())) {
            viewHolder.moreOptions.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreOptions.setVisibility(View.INVISIBLE);
        }

        // The owner tag shows only when replyUserId equals the reply author's id; a null or empty
        // replyUserId hides it.
        if (TextUtils.isEmpty(reply.getReplyUserId()) || !reply.getReplyUserId().equals(reply.getUser().getId())) {
            viewHolder.ownerTag.setVisibility(View.GONE);
        } else {
            viewHolder.ownerTag.setVisibility(View.VISIBLE);
        }

        if (reply.getReplyStorey() != null) {
            // The nested adapter is created only the first time this position has forwards; later
            // binds reuse it so its expanded flag persists. The padding loop makes set(position)
            // valid. For example, with two cached entries and position 4, it adds three nulls
            // (indices 2 to 4) and index 4 is then replaced.
            if (replyAdapters.size() <= position || replyAdapters.get(position) == null) {
                ReplyForwardAdapter adapter = new ReplyForwardAdapter(context, reply.getReplyStorey(), position, listener);
                while (replyAdapters.size() <= position) {
                    replyAdapters.add(null);
                }
                replyAdapters.set(position, adapter);
            }
            // With more than two forwards and the adapter still collapsed, the link shows how many
            // are hidden; five forwards give 3. Tapping the link expands the cached adapter and
            // redraws the whole outer list.
            if (reply.getReplyStorey().size() > 2 && !replyAdapters.get(position).isExpanded()) {
                // A final copy lets the click listener hide this row's link.
                final PostReplyViewHolder holderCopy = viewHolder;
                viewHolder.showMore.setVisibility(View.VISIBLE);
                viewHolder.showMore.setText(String.format(context.getString(R.string.activity_post_detail_more_forward_reply), reply.getReplyStorey().size() - 2));
                viewHolder.showMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holderCopy.showMore.setVisibility(View.GONE);
                        replyAdapters.get(position).setExpanded(true);
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.showMore.setVisibility(View.GONE);
            }
            // The nested ListView is re-pointed on every bind because a recycled row may still
            // show another reply's forwards.
            viewHolder.replyList.setAdapter(replyAdapters.get(position));
            if (reply.getReplyStorey().size() > 0) {
                ToastUtils.log("position-->" + position);
                viewHolder.replyList.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // Refresh the forwards of the row marked by notifyReplyChanged and show them all
            if (replyChanged && position == changedPosition) {
                ToastUtils.log("replyChanged && position == changePositon");
                // Cleared before notifyDataSetChanged so that the redraw it triggers does not
                // apply the same refresh again.
                replyChanged = false;
                // Hands the reply's current storey list to the cached adapter, which otherwise
                // keeps the list reference it was created with.
                replyAdapters.get(position).setStoreys(reply.getReplyStorey());
                replyAdapters.get(position).setExpanded(true);
                notifyDataSetChanged();
            }
        } else {
            // Rows without forwards hide the nested list, the link and the divider.
            viewHolder.replyList.setVisibility(View.INVISIBLE);
            viewHolder.showMore.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so they report this row's position and not the
        // position of a recycled row.
        viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReply(position);
                }
            }
        });
        viewHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreOptions(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Only records the row and does not redraw anything. A second call before the row rebinds
     * replaces the first position, so only one row is refreshed per pending request.
     */
    public void notifyReplyChanged(int position) {
        ToastUtils.log("notifyReplyChanged-->" + position);
        this.changedPosition = position;
        this.replyChanged = true;
    }

    static class PostReplyViewHolder {
        private ImageView avatar;
        private TextView userName;
        private TextView ownerTag;
        private TextView info;
        private TextView content;
        private Button replyButton;
        private Button moreOptions;
        private ListView replyList;
        private TextView showMore;
        private View divider;
    }
}
