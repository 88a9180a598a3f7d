/*
 * Binds a list of chat messages to RecyclerView rows. Each row is one of five kinds, chosen by
 * parsing the message content: a plain bubble for either side, a red packet card for either side,
 * or a centered red packet claim notice. Red packet content is a colon-separated string whose
 * second field is the packet id. Tapping another user's packet asks ImApi for its status and shows
 * a single dialog, reused across all rows, from which the packet can be opened. Plain rows show
 * emoji text, a tappable voice clip or an image thumbnail, plus an avatar that opens the sender's
 * profile. A successful open is reported to the MessageListener as a claim message string.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.audio.AudioPlayer;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.EmojiUtil;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ProductLinkSpan;
import com.ixdelin.mobile.module.common.helper.SpanUtils;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.activities.RedPacketDetailActivity;
import com.ixdelin.mobile.module.im.activities.UserInfoActivity;
import com.ixdelin.mobile.module.im.api.ImApi;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.models.Message;
import com.ixdelin.mobile.module.im.models.OpenRedPacketResult;
import com.ixdelin.mobile.module.im.models.RedPacket;
import com.ixdelin.mobile.module.im.models.RedPacketInfoResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private Context context;
    /**
     * Set through setListener and read only after a red packet opens with code 1, so it has to be
     * set before a packet can be opened from the dialog.
     */
    private MessageListener listener;

    /**
     * Held by reference. Item types, binding and the image viewer's picture list all read it
     * directly, so changes to it have to go with adapter notifications.
     */
    private List<Message> messages;
    /**
     * 5 dp in pixels. Text bubbles get this on one side and twice this on the other.
     */
    private int bubblePadding;
    /**
     * 35 dp in pixels, used as padding on one side of a voice clip's duration text.
     */
    private int voiceOffset;
    /**
     * When false, sender names are hidden on plain rows.
     */
    private boolean showName;
    /**
     * Built on the first tap on another user's red packet and reused for every later tap from any
     * row. The six view fields below belong to it and are rebound on each show.
     */
    private Dialog redPacketDialog;
    private ImageView userIcon;
    private TextView userName, messageContent, messageContent2;
    private TextView messageFixContent, redPacketOpenButton;

    public MessageAdapter(Context context, List<Message> messages, boolean showName) {
        this.context = context;
        this.messages = messages;
        this.showName = showName;
        // The dp spacing is converted once here, so binding does no unit conversion.
        bubblePadding = DensityUtils2.dpToPx(context, 5);
        voiceOffset = DensityUtils2.dpToPx(context, 35);
    }

    /**
     * Maps each message to a row type: 10 is plain from others, 20 plain from me, 30 a red packet
     * sent by others, 40 a red packet sent by me, and 50 a claim notice for either side. Send is
     * tested before get, but the two cannot both match: a send needs at least four fields and a
     * get exactly three.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);

        if (message.isMe()) {
            if (isRedPacketSend(messages.get(position).getContent()))
                return 40;
            if (isRedPacketGet(messages.get(position).getContent()))
                return 50;
            return 20;
        } else {
            if (isRedPacketSend(messages.get(position).getContent()))
                return 30;
            if (isRedPacketGet(messages.get(position).getContent()))
                return 50;
            return 10;
        }
    }

    /**
     * Inflates the layout for the type from getItemViewType and passes that type to the holder, so
     * it looks up only that layout's views.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View v = null;

        if (viewType == 20) {
            v = inflater.inflate(R.layout.mim_item_message_me, parent, false);
        } else if (viewType == 10) {
            v = inflater.inflate(R.layout.mim_item_message_other, parent, false);
        } else if (viewType == 30)
            v = inflater.inflate(R.layout.mim_item_redpacket_message_left, parent, false);
        else if (viewType == 40)
            v = inflater.inflate(R.layout.mim_item_redpacket_message, parent, false);
        else if (viewType == 50) //redpacket get
            v = inflater.inflate(R.layout.mim_item_redpacket_message_get, parent, false);

        return new MessageViewHolder(v, viewType);
    }

    /**
     * Fills a row in a fixed order: time, claim notice, avatar, red packet card, then name, text,
     * voice and image. It returns early for types 50, 30 and 40, so the plain-row steps never
     * touch those holders, whose plain views are not looked up.
     */
    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        final Message message = messages.get(position);
        // Messages older than 24 hours show month, day and time; newer ones show only hour and
        // minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        // E.g. a message from 3 hours ago gives 3 × 3600000 = 10800000 ms, under 86400000, so only
        // HH:mm is used.
        if (System.currentTimeMillis() - message.getTimestamp() < (24 * 3600000L)) {
            dateFormat = new SimpleDateFormat("HH:mm");
        }
        holder.timeText.setText(dateFormat.format(message.getTimestamp()));

        // A time header shows on the first row and wherever a message comes more than two minutes
        // after the previous one. E.g. a 90 s gap (90000 ms, not above 120000) hides it.
        if (position > 0) {
            if (message.getTimestamp() - messages.get(position - 1).getTimestamp() > 2 * 60 * 1000) {
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
        }

        // For an own claim, 你 (you) fills the first slot and the remark name the second; for
        // another user's claim, their name comes first and 你 second. The last two characters of
        // the result are coloured red, and the return skips the avatar and all later steps.
        if (getItemViewType(position) == 50) {//red packet getter
            String content = String.format(context.getString(R.string.mim_red_packet_get_message), message.isMe() ? "你" : message.getName(), message.isMe() ? message.getRemarkName() : "你");
            holder.giftText.setText(SpanUtils.colorSpannable(context, content, R.color.im_red_packet_red, content.length() - 2, content.length()));
            return;
        }

        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, message.getAvatar(), 45, 45))
                .circleCrop()
                .placeholder(R.mipmap.ic_user)
                .into(holder.avatarView);

        if (getItemViewType(position) == 30 || getItemViewType(position) == 40) { //redpacket
            // The split limit of 4 keeps any colons in the greeting inside parts[3]. E.g.
            // redpacketmessage:77:send:Hi:all gives id 77 and text Hi:all.
            String[] parts = message.getContent().split(":", 4);//redpacketmessage(0):redpacketid(1):send(2):text(3+)
            String displayText = parts[3];
            for (int i = 4; i < parts.length; i++)
                displayText = displayText.concat(parts[i]);
            // Text longer than 9 characters is cut to its first 8 plus an ellipsis, so a
            // 12-character greeting shows 8 characters and "...".
            if (displayText.length() > 9)
                displayText = displayText.substring(0, 8).concat("...");
            holder.redPacketText.setText(displayText);

            holder.redPacketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sender's own packet opens the detail screen directly, without a status
                    // query.
                    if (message.isMe()) {
                        context.startActivity(new Intent(context, RedPacketDetailActivity.class).putExtra("redPacketId", parts[1]));
                        return;
                    }

                    //问后台是否可以去拆这个红包
                    ImApi.getInstance().getRedPacketInfo(parts[1], new ApiCallbacks.ApiCallback<RedPacketInfoResponse>() {
                        @Override
                        public void onSuccess(RedPacketInfoResponse model) {
                            // A null response leaves the tap with no effect.
                            if (model == null)
                                return;

                            RedPacket info = model.getRedPacketInfo();

                            // Statuses 1, 2 and 4 show the dialog, with 4 handled as timed out.
                            // Any other status opens the detail screen instead.
                            if (info.getStatus() == 1 || info.getStatus() == 2 || info.getStatus() == 4) {
                                // The dialog and its view references are created once and kept in
                                // adapter fields; later taps from any row reuse them.
                                if (redPacketDialog == null) {
                                    redPacketDialog = new Dialog(context, R.style.share_dialog);

                                    View view = LayoutInflater.from(context).inflate(R.layout.im_dialog_red_packet, null, false);
                                    redPacketDialog.setContentView(view);

                                    userIcon = redPacketDialog.findViewById(R.id.user_icon);
                                    userName = redPacketDialog.findViewById(R.id.user_name);
                                    messageContent = redPacketDialog.findViewById(R.id.message_content);
                                    messageContent2 = redPacketDialog.findViewById(R.id.message_content2);
                                    messageFixContent = redPacketDialog.findViewById(R.id.message_fix_content);
                                    redPacketOpenButton = redPacketDialog.findViewById(R.id.red_packet_open);

                                    redPacketDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            redPacketDialog.dismiss();
                                        }
                                    });
                                }

                                // Rebound on every show, since the reused dialog may last have
                                // shown another sender's packet.
                                ImageLoader.with(context)
                                        .load(ImageUrls.getCropThumbnailUrl(context, message.getAvatar(), 45, 45))
                                        .circleCrop()
                                        .placeholder(R.mipmap.ic_user)
                                        .into(userIcon);

                                userName.setText(message.getRemarkName());

                                if (info.getStatus() != 4) {
                                    messageFixContent.setVisibility(View.VISIBLE);
                                    redPacketOpenButton.setVisibility(View.VISIBLE);
                                    messageContent2.setVisibility(View.GONE);
                                    // The dialog shows the full greeting, unlike the card, which
                                    // truncates it.
                                    messageContent.setText(parts[3]);
                                    // Replaced on every show, so the button opens the packet of
                                    // the row tapped last and not the one the dialog was first
                                    // built for.
                                    redPacketOpenButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ImApi.getInstance()
                                                    .openRedPacket(parts[1],
                                                            AccountManager.getInstance().getUserId(context),
                                                            new ApiCallbacks.ApiCallback<OpenRedPacketResult>() {
                                                                @Override
                                                                public void onSuccess(OpenRedPacketResult model) {

                                                                    // Code 1 means opened. The listener then gets
                                                                    // redpacketmessage:<id>:get, the same three-field
                                                                    // form isRedPacketGet treats as a claim notice,
                                                                    // after which the detail screen opens and the dialog
                                                                    // closes. Any other code shows the failure toast.
                                                                    if (model.getCode() == 1) {
                                                                        listener.onMessageAction("redpacketmessage:".concat(parts[1]).concat(":get"));
                                                                        context.startActivity(new Intent(context, RedPacketDetailActivity.class).putExtra("redPacketId", parts[1]));
                                                                        redPacketDialog.dismiss();
                                                                    } else
                                                                        ToastUtils.show(context, R.string.mim_red_packet_dialog_message_open_failed);
                                                                }

                                                                @Override
                                                                public void onFail(Throwable error) {
                                                                    ToastUtils.show(context, R.string.mim_red_packet_dialog_message_open_failed);
                                                                }
                                                            });
                                        }
                                    });

                                } else {//已超时
                                    // Timed-out packets hide the open button and the fixed text
                                    // and show the second message line instead. INVISIBLE keeps
                                    // the fixed text's space in the layout.
                                    messageFixContent.setVisibility(View.INVISIBLE);
                                    redPacketOpenButton.setVisibility(View.GONE);
                                    messageContent2.setVisibility(View.VISIBLE);
                                    messageContent.setText(context.getString(R.string.mim_red_packet_dialog_message_overtime));
                                }
                                redPacketDialog.show();
                            } else {
                                context.startActivity(new Intent(context, RedPacketDetailActivity.class).putExtra("redPacketId", parts[1]));
                            }
                        }

                        @Override
                        public void onFail(Throwable error) {

                        }
                    });


                }
            });

            return;
        }

        // When a remark name is not null, it replaces the sender's name.
        if (showName) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(message.getName());
            if (message.getRemarkName() != null)
                holder.nameText.setText(message.getRemarkName());
        } else {
            holder.nameText.setVisibility(View.GONE);
        }

        // Text rows reset what a recycled voice row may have set: selectability, width, compound
        // drawables, click listener and gravity.
        if (!TextUtils.isEmpty(message.getContent())) {
            holder.contentText.setTextIsSelectable(true);
            holder.contentText.setVisibility(View.VISIBLE);
            EmojiUtil.init(context);
            EmojiUtil.setText(holder.contentText, message.getContent());
            holder.contentText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.contentText.setOnClickListener(null);
            holder.contentText.setGravity(Gravity.CENTER_VERTICAL);

            // The doubled padding goes on the right for own messages and on the left for others.
            if (message.isMe()) {
                holder.contentText.setPadding(bubblePadding, 0, 2 * bubblePadding, 0);
            } else {
                holder.contentText.setPadding(2 * bubblePadding, 0, bubblePadding, 0);
            }
        }

        // A voice clip replaces the text set above. The view shows the duration followed by a
        // double-quote mark and becomes the tap target for playback.
        if (!TextUtils.isEmpty(message.getAudioUrl())) {
            holder.contentText.setTextIsSelectable(false);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(message.getAudioTime() + "\"");
            holder.audioView.setVisibility(View.VISIBLE);
            if (message.isMe()) {
                holder.contentText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                holder.contentText.setPadding(0, 0, voiceOffset, 0);
                holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
            } else {
                holder.contentText.setGravity(Gravity.CENTER_VERTICAL);
                holder.contentText.setPadding(voiceOffset, 0, 0, 0);
                holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
            }
            // The bubble widens with duration: 60 dp plus 3 dp per unit, so a duration of 10 gives
            // 90 dp.
            holder.contentText.getLayoutParams().width = DensityUtils2.dpToPx(context, 60 + message.getAudioTime() * 3);
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is shared across rows, so any clip already playing is stopped and
                    // reset before this one starts.
                    AudioPlayer.getInstance().stop();
                    AudioPlayer.getInstance().reset();
                    ToastUtils.log("audio play");
                    if (message.isMe()) {
                        holder.audioView.setBackgroundResource(R.drawable.audio_play_me);
                    } else {
                        holder.audioView.setBackgroundResource(R.drawable.audio_play_other);
                    }
                    ToastUtils.log(message.getAudioUrl());
                    Uri uri = Uri.parse(ImageUrls.toAbsoluteUrl(message.getAudioUrl()));
                    // The drawables set just above must be frame animations for this cast to work.
                    // The static icon is restored when playback errors or completes.
                    final AnimationDrawable frameAnim = (AnimationDrawable) holder.audioView.getBackground();
                    frameAnim.start();
                    AudioPlayer.getInstance().play(context, uri, new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            frameAnim.stop();
                            if (message.isMe()) {
                                holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
                            } else {
                                holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
                            }
                            return false;
                        }
                    }, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            frameAnim.stop();
                            if (message.isMe()) {
                                holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
                            } else {
                                holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
                            }
                        }
                    });
                }
            });
        } else {
            holder.audioView.setVisibility(View.GONE);
        }

        // An image hides the text view. The thumbnail is requested at 0 by 120 and skips the
        // memory cache.
        if (!TextUtils.isEmpty(message.getImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            ImageLoader.with(context)
                    .load(ImageUrls.getThumbnailUrl(context, message.getImageUrl(), 0, 120))
                    .placeholder(R.mipmap.def_item)
                    .skipMemoryCache(true)
                    .error(R.mipmap.def_item)
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // Attached on every plain row. It opens a viewer over every non-null image URL in message
        // order, starting at the first entry equal to this message's URL, so a repeated URL always
        // starts at its earliest copy.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pics = new ArrayList<>();
                for (Message item : messages) {
                    if (item.getImageUrl() != null) {
                        pics.add(item.getImageUrl());
                    }
                }
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putExtra("pics", pics);
                intent.putExtra("position", pics.indexOf(message.getImageUrl()));
                context.startActivity(intent);
            }
        });

        // The profile screen gets a Member assembled from the message's sender fields.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Member member = new Member();
                member.setIcon(message.getAvatar());
                member.setId(message.getSpeakId());
                member.setNickName(message.getName());
                member.setRemarkName(message.getRemarkName());
                member.setSignature(message.getSignature());
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("member", member);
                context.startActivity(intent);
            }
        });

        // Applies product link spans to whatever the text view holds after the steps above.
        ProductLinkSpan.linkifyProductLinks(context, holder.contentText);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Holds the views for all row types, but the constructor looks up only those in the given
     * type's layout, leaving the rest null. Time and avatar are looked up for every type.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView timeText;
        public ImageView avatarView;

        //sent or received
        public TextView nameText;
        public TextView contentText;
        public ImageView imageView;
        public ImageView audioView;

        public TextView giftText;

        public TextView redPacketText;
        public LinearLayout redPacketLayout;

        public MessageViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;
            timeText = itemView.findViewById(R.id.message_time);
            avatarView = itemView.findViewById(R.id.message_avatar);

            if (viewType == 20 || viewType == 10) {
                nameText = itemView.findViewById(R.id.message_name);
                contentText = itemView.findViewById(R.id.message_content);
                imageView = itemView.findViewById(R.id.message_image);
                audioView = itemView.findViewById(R.id.message_audio);
            } else if (viewType == 30 || viewType == 40) {
                redPacketText = itemView.findViewById(R.id.red_packet_message);
                redPacketLayout = itemView.findViewById(R.id.ll_redp);
            } else if (viewType == 50)
                giftText = itemView.findViewById(R.id.message_get_red_packet);

        }


    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Receives message strings produced by row actions; the only call here passes a red packet
     * claim string.
     */
    public interface MessageListener {
        void onMessageAction(String content);
    }

    /**
     * True for redpacketmessage:<id>:send:<text>. Splitting without a limit drops trailing empty
     * strings, so redpacketmessage:7:send: gives three parts and is not a send, while colons in
     * the text only add parts.
     */
    private boolean isRedPacketSend(String content) {

        if (TextUtils.isEmpty(content))
            return false;

        String[] parts = content.split(":");//redpacketmessage(0):redpacketid(1):send(2):text(3+)

        if (parts.length < 4)
            return false;

        if ((!parts[0].equals("redpacketmessage")) || (!parts[2].equals("send")))
            return false;

        return true;
    }

    /**
     * True only for exactly redpacketmessage:<id>:get. E.g. redpacketmessage:7:get splits into
     * three parts and matches, while any extra field fails the length check.
     */
    private boolean isRedPacketGet(String content) {

        if (TextUtils.isEmpty(content))
            return false;

        String[] parts = content.split(":");//redpacketmessage(0):redpacketid(1):get(2)

        if (parts.length != 3)
            return false;

        if ((!parts[0].equals("redpacketmessage")) || (!parts[2].equals("get")))
            return false;

        return true;
    }

}
