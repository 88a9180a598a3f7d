/*
 * Binds a forum post list into a RecyclerView, optionally topped by one header row that stacks the
 * pinned posts. The adapter holds two lists: posts fills the ordinary rows, and topPosts, when
 * non-empty, fills the header at position 0 and shifts every ordinary row down by one.
 * getItemViewType, getItemCount and onBindViewHolder all apply that same offset. Each row shows
 * the author, a relative time, the title, badges, and either up to three image thumbnails or a
 * vote summary. Depending on the constructor, a row offers a delete link, or gives the board admin
 * a shared bottom sheet that pins or deletes the post through ForumApi and then refreshes the
 * whole list.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.SpanUtils;
import com.ixdelin.mobile.module.common.helper.TimeUtils;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.BoardActivity;
import com.ixdelin.mobile.module.forum.activities.NewBoardActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.home.LoginPrompt;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Uses the raw RecyclerView.Adapter type so it can return two holder classes; onBindViewHolder
 * tells them apart with instanceof.
 */
public class BoardPostAdapter extends RecyclerView.Adapter {
    /**
     * Backing list for ordinary rows; adapter position equals list index plus one while the pinned
     * header is shown. Deleting and pinning change this list in place.
     */
    private ArrayList<Post> posts;
    private Context context;
    private LayoutInflater inflater;
    /**
     * True only when built with a board whose admin id equals the signed-in user's id; the first
     * constructor leaves it false.
     */
    private boolean isAdmin;
    /**
     * When true, rows show the board title and a delete link instead of the action icon; the board
     * constructor leaves it false.
     */
    private boolean showBoardTitle;
    /**
     * Time of the last load, used as the current time both for the relative time label and for
     * deciding whether a vote has ended, so labels stay consistent until the next updatePosts.
     */
    private long lastRefreshTime;
    /**
     * Null when built with the first constructor; the like-count branch in onBindViewHolder
     * depends on that.
     */
    private Board board;
    /**
     * Created on the first admin action click and reused for every row; dialogView is its content,
     * rebound for each post by bindAdminDialog.
     */
    private BottomSheetDialog bottomSheetDialog;
    private View dialogView;
    /**
     * Pinned posts for the header row; null or empty means no header and no index offset.
     */
    private ArrayList<Post> topPosts;
    /**
     * Ids of pinned posts, kept in step with topPosts when a pin is toggled.
     */
    private HashSet<String> topPostIds;

    /**
     * Constructor for lists without a board: isAdmin stays false, so the action icon can at most
     * show a like count.
     */
    public BoardPostAdapter(Context context, ArrayList<Post> posts, boolean showBoardTitle) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.posts = posts;
        this.showBoardTitle = showBoardTitle;
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Constructor for one board: board and its admin id must be non-null, because equals is called
     * on getAdmin(). showBoardTitle stays false.
     */
    public BoardPostAdapter(Context context, ArrayList<Post> posts, Board board) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.posts = posts;
        this.board = board;
        isAdmin = board.getAdmin().equals(AccountManager.getInstance().getUserId(context));
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Only stores the references; the caller must trigger a refresh, or use updatePosts, for the
     * header to appear, since item count and view types read these lists.
     */
    public void setTopPosts(ArrayList<Post> topPosts,HashSet<String> topPostIds) {
        this.topPosts = topPosts;
        this.topPostIds = topPostIds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // getItemViewType returns type 0 only for position 0 when pinned posts exist; every other
        // row gets the post layout.
        if (type == 0) {
            View view = inflater.inflate(R.layout.mforum_item_all_post_head_contain, viewGroup, false);
            return new HeadViewHolder(view);
        } else {
            View convertView = inflater.inflate(R.layout.mforum_item_board_post, viewGroup, false);
            // Each child view is looked up once here, so binding only sets values on the cached
            // references.
            ViewHolder holder = new ViewHolder(convertView);
            holder.icon = (ImageView) convertView.findViewById(R.id.board_post_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.board_post_user_name);
            holder.time = (TextView) convertView.findViewById(R.id.board_post_time);
            holder.comment = (TextView) convertView.findViewById(R.id.board_post_comment);
            holder.action = (ImageView) convertView.findViewById(R.id.board_post_action);
            holder.actionNo = (TextView) convertView.findViewById(R.id.board_post_action_no);
            holder.typeTag = (ImageView) convertView.findViewById(R.id.board_post_type_tag);
            holder.essence = (TextView) convertView.findViewById(R.id.board_post_essence);
            holder.recommend = (TextView) convertView.findViewById(R.id.board_post_recommend);
            holder.top = (TextView) convertView.findViewById(R.id.board_post_top);
            holder.title = (TextView) convertView.findViewById(R.id.board_post_title);
            holder.content = (TextView) convertView.findViewById(R.id.board_post_content);
            holder.contentArea = convertView.findViewById(R.id.board_post_content_area);
            holder.imageArea = convertView.findViewById(R.id.board_post_image_area);
            holder.image1Area = convertView.findViewById(R.id.board_post_image1_area);
            holder.image1 = (ImageView) convertView.findViewById(R.id.board_post_image1);
            holder.image1VoteTag = convertView.findViewById(R.id.board_post_image1_vote_tag);
            holder.image1No = (TextView) convertView.findViewById(R.id.board_post_image1_no);
            holder.image2Area = convertView.findViewById(R.id.board_post_image2_area);
            holder.image2 = (ImageView) convertView.findViewById(R.id.board_post_image2);
            holder.image2VoteTag = convertView.findViewById(R.id.board_post_image2_vote_tag);
            holder.image2No = (TextView) convertView.findViewById(R.id.board_post_image2_no);
            holder.image3Area = convertView.findViewById(R.id.board_post_image3_area);
            holder.image3 = (ImageView) convertView.findViewById(R.id.board_post_image3);
            holder.image3VoteTag = convertView.findViewById(R.id.board_post_image3_vote_tag);
            holder.image3No = (TextView) convertView.findViewById(R.id.board_post_image3_no);
            holder.voteTextArea = convertView.findViewById(R.id.board_post_vote_text_area);
            holder.voteText1 = (TextView) convertView.findViewById(R.id.board_post_vote_text1);
            holder.voteText2 = (TextView) convertView.findViewById(R.id.board_post_vote_text2);
            holder.voteText3 = (TextView) convertView.findViewById(R.id.board_post_vote_text3);
            holder.voteInfo = (TextView) convertView.findViewById(R.id.board_post_vote_info);
            holder.line = convertView.findViewById(R.id.board_post_line);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.board_post_board_title);
            holder.del = (TextView) convertView.findViewById(R.id.board_post_del);
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeadViewHolder) {
            HeadViewHolder holder = (HeadViewHolder) viewHolder;
            // Clears the rows from an earlier bind; without this, every rebind would append the
            // pinned list again.
            holder.container.removeAllViews();
            for (int i = 0; i < topPosts.size(); i++) {
                final Post post = topPosts.get(i);
                // Each pinned post gets its own inflated row, which is added to the container at
                // the end of the loop body.
                View headView = LayoutInflater.from(context).inflate((R.layout.mforum_item_all_post_head), null);
                if (post.isTop()) {
                    headView.findViewById(R.id.item_board_top).setVisibility(View.VISIBLE);
                } else {
                    headView.findViewById(R.id.item_board_top).setVisibility(View.GONE);
                }

                if (post.isEssence()) {
                    headView.findViewById(R.id.item_board_essence).setVisibility(View.VISIBLE);
                } else {
                    headView.findViewById(R.id.item_board_essence).setVisibility(View.GONE);
                }

                if (post.isRecommended()) {
                    headView.findViewById(R.id.item_board_recommend).setVisibility(View.VISIBLE);
                } else {
                    headView.findViewById(R.id.item_board_recommend).setVisibility(View.GONE);
                }

                TextView textView = (TextView) headView.findViewById(R.id.item_post_title);
                textView.setText(post.getTitle());
                // Highlighted posts use the accent text colour; ordinary rows further down follow
                // the same rule.
                if (post.isBright()) {
                    textView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                }
                headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof BoardActivity) {//如果来源于版面，进行判断，如果来源于个人则不进行登录判断
                            // The board is read from the hosting activity at click time, not from
                            // this adapter's board field.
                            if (AccountManager.getInstance().needsLogin(context) && !((BoardActivity) context).getBoard().isNotRegisterInPost()) {
                                LoginPrompt.show(context);
                                return;
                            }
                        }
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("postId", post.getId());
                        context.startActivity(intent);
                    }
                });
                holder.container.addView(headView);
            }
            return;
        }

        // From here on the holder is an ordinary post row.
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the header offset: it is 1 when a pinned header occupies position 0, so
                // position 3 opens posts.get(2).
                int i = 0;
                if (topPosts != null && topPosts.size() > 0) {
                    // With pinned posts present, position 0 belongs to the header, which handles
                    // its own clicks.
                    if (position == 0) {
                        return;
                    } else {
                        i = 1;
                    }
                }

                // For ordinary rows the login gate applies when hosted by NewBoardActivity, using
                // that activity's board.
                if (context instanceof NewBoardActivity) {
                    if (AccountManager.getInstance().needsLogin(context) && !((NewBoardActivity) context).getBoard().isNotRegisterInPost()) {
                        LoginPrompt.show(context);
                        return;
                    }
                }
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("postId", posts.get(position - i).getId());
                context.startActivity(intent);
            }
        });
        // the pinned-post header takes position 0 when there are top posts
        int postIndex = position;
        if (topPosts != null && topPosts.size() > 0) {
            postIndex = position - 1;
        }
        // Example: with 2 pinned posts and adapter position 5, this reads posts.get(4).
        final Post post = posts.get(postIndex);

        // The avatar is requested as a 45x45 crop thumbnail; the default head image shows while
        // loading and on error.
        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, post.getAdminUser().getIcon(), 45, 45)).placeholder(R.mipmap.ic_timeline_head).error(R.mipmap.ic_timeline_head).centerCrop().into(holder.icon);
        String userName = post.getAdminUser().getNickname();
        // An empty nickname falls back to a placeholder name string.
        if (TextUtils.isEmpty(userName)) {
            userName = context.getString(R.string.activity_board_no_name);
        }
        holder.userName.setText(userName);
        // createdAt is parsed from its string form to epoch milliseconds and compared with
        // lastRefreshTime, not with the live clock.
        holder.time.setText(TimeUtils.getTimeAgoOrDate(context, lastRefreshTime, MLUtils.stringToDate(post.getCreatedAt()).getTime()));
        // Resets the icon and hides the count first, because a recycled holder may still show
        // another post's like icon and count.
        holder.action.setImageResource(R.mipmap.ic_forum_more);
        holder.actionNo.setVisibility(View.GONE);

        // Board-title mode: shows the board title and a delete link, and hides the action icon.
        if (showBoardTitle) {
            holder.line.setVisibility(View.VISIBLE);
            holder.boardTitle.setVisibility(View.VISIBLE);
            holder.boardTitle.setText(post.getBoardtitle());
            holder.del.setVisibility(View.VISIBLE);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // confirmDelete asks first; the list changes only after the server call
                    // succeeds.
                    confirmDelete(post);
                }
            });
            holder.action.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.GONE);
            holder.boardTitle.setVisibility(View.GONE);
            holder.del.setVisibility(View.GONE);
            // The admin menu appears only for the board admin and only if at least one admin
            // permission is set; bindAdminDialog then shows just the permitted entries.
            if (isAdmin && board.getAdminPermissions() != null && !board.getAdminPermissions().isEmpty()) {
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet and its cancel button are set up once and shared by all rows.
                        if (bottomSheetDialog == null) {
                            bottomSheetDialog = new BottomSheetDialog(context);
                            dialogView = LayoutInflater.from(context).inflate(R.layout.mforum_item_bottom_dialog, null, false);
                            bottomSheetDialog.setContentView(dialogView);
                            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottomSheetDialog.dismiss();
                                }
                            });
                        }
                        // Rebinding before show points the menu's listeners at this row's post
                        // rather than at the post last opened.
                        bindAdminDialog(post);
                        bottomSheetDialog.show();
                    }
                });
            } else if (board == null && post.getZanCount() > 0) {
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setImageResource(R.mipmap.ic_forum_like);
                holder.actionNo.setVisibility(View.VISIBLE);
                holder.actionNo.setText(String.valueOf(post.getZanCount()));
            } else {
                holder.action.setVisibility(View.GONE);
            }
        }

        // Type 2 rows are votes: the title gets the vote prefix string, the counter shows voters
        // instead of replies, and the tag icon changes.
        if (post.getType() == 2) {
            String title = context.getString(R.string.activity_board_info_post_vote) + post.getTitle();
            // Colours characters 0 to 4 of the prefixed title.
            SpannableString span = SpanUtils.colorSpannable(context, title, R.color.color_forum_blue, 0, 4);
            holder.title.setText(span);
            holder.comment.setText(String.valueOf(post.getVoteUserCount()));
            holder.typeTag.setImageResource(R.mipmap.ic_forum_vote);
        } else {
            // A non-vote post with an empty title shows a placeholder title.
            String title = TextUtils.isEmpty(post.getTitle()) ? context.getString(R.string.activity_board_info_post_title_placeholder) : post.getTitle();
            holder.title.setText(title);
            holder.comment.setText(String.valueOf(post.getReplyCount()));
            holder.typeTag.setImageResource(R.mipmap.ic_forum_comments);
        }

        if (post.isEssence()) {
            holder.essence.setVisibility(View.VISIBLE);
        } else {
            holder.essence.setVisibility(View.GONE);
        }

        if (post.isRecommended()) {
            holder.recommend.setVisibility(View.VISIBLE);
        } else {
            holder.recommend.setVisibility(View.GONE);
        }

        if (post.isBright()) {
            holder.title.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.normal_font_color));
        }

        if (post.isTop()) {
            holder.top.setVisibility(View.VISIBLE);
        } else {
            holder.top.setVisibility(View.GONE);
        }

        // Turns literal backslash-n sequences (two characters) in the stored text into real line
        // breaks; null content is passed to setText unchanged.
        String content = post.getContent();
        if (content != null) {
            content = content.replace("\\n", System.getProperty("line.separator"));
        }
        holder.content.setText(content);

        if (post.getType() == 2) {
            holder.contentArea.setVisibility(View.VISIBLE);
            holder.voteInfo.setVisibility(View.VISIBLE);
            String info;
            // A vote counts as ended once the load time reaches the expiration; an expiration
            // exactly equal to lastRefreshTime already reads as ended.
            if (lastRefreshTime >= post.getVoteExpirationTime()) {
                info = context.getString(R.string.activity_board_voted);
            } else {
                info = context.getString(R.string.activity_board_voting);
            }
            // The format string receives the full option count, although at most three options are
            // drawn below; 5 options shows 5 here but only three entries.
            holder.voteInfo.setText(String.format(context.getString(R.string.activity_board_vote_info), post.getOptions().size()) + info);
            // voteType 1 lists the options as text; voteType 2 shows option images in the
            // thumbnail strip.
            if (post.getVoteType() == 1) {
                holder.imageArea.setVisibility(View.GONE);
                holder.voteTextArea.setVisibility(View.VISIBLE);
                int optionCount;
                // Clamps to the three slots the layout provides.
                if (post.getOptions().size() >= 3) {
                    optionCount = 3;
                } else {
                    optionCount = post.getOptions().size();
                }
                if (optionCount >= 1) {
                    holder.voteText1.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(0);
                    // Appends the vote count in parentheses only when it is non-empty, giving for
                    // example the option text followed by "(7)"; an empty count leaves the text
                    // alone.
                    String content1 = option.getContent() + (TextUtils.isEmpty(option.getVoteCount()) ? "" : ("(" + option.getVoteCount() + ")"));
                    holder.voteText1.setText(content1);
                } else {
                    holder.voteText1.setVisibility(View.GONE);
                }

                if (optionCount >= 2) {
                    holder.voteText2.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(1);
                    String content2 = option.getContent() + (TextUtils.isEmpty(option.getVoteCount()) ? "" : ("(" + option.getVoteCount() + ")"));
                    holder.voteText2.setText(content2);
                } else {
                    holder.voteText2.setVisibility(View.GONE);
                }

                if (optionCount >= 3) {
                    holder.voteText3.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(2);
                    String content3 = option.getContent() + (TextUtils.isEmpty(option.getVoteCount()) ? "" : ("(" + option.getVoteCount() + ")"));
                    holder.voteText3.setText(content3);
                } else {
                    holder.voteText3.setVisibility(View.GONE);
                }
            } else if (post.getVoteType() == 2) {
                holder.imageArea.setVisibility(View.VISIBLE);
                holder.voteTextArea.setVisibility(View.GONE);
                int optionCount;
                if (post.getOptions().size() >= 3) {
                    optionCount = 3;
                } else {
                    optionCount = post.getOptions().size();
                }
                if (optionCount >= 1) {
                    holder.image1Area.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(0);
                    // Vote images always show the vote tag, and show a count only when the option
                    // has one.
                    holder.image1VoteTag.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(option.getVoteCount())) {
                        holder.image1No.setVisibility(View.VISIBLE);
                        holder.image1No.setText(option.getVoteCount());
                    } else {
                        holder.image1No.setVisibility(View.GONE);
                    }
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, option.getImg(), 92, 92)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.image1);
                    // Clears any gallery listener left by a recycled non-vote row, so vote
                    // thumbnails do not open the image viewer.
                    holder.image1.setOnClickListener(null);
                    holder.image1.setClickable(false);
                } else {
                    // INVISIBLE keeps the slot's space, so fewer options do not shift the
                    // remaining thumbnails.
                    holder.image1Area.setVisibility(View.INVISIBLE);
                }
                if (optionCount >= 2) {
                    holder.image2Area.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(1);
                    holder.image2VoteTag.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(option.getVoteCount())) {
                        holder.image2No.setVisibility(View.VISIBLE);
                        holder.image2No.setText(option.getVoteCount());
                    } else {
                        holder.image2No.setVisibility(View.GONE);
                    }
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, option.getImg(), 92, 92)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.image2);
                    holder.image2.setOnClickListener(null);
                    holder.image2.setClickable(false);
                } else {
                    holder.image2Area.setVisibility(View.INVISIBLE);
                }
                if (optionCount >= 3) {
                    holder.image3Area.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(2);
                    holder.image3VoteTag.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(option.getVoteCount())) {
                        holder.image3No.setVisibility(View.VISIBLE);
                        holder.image3No.setText(option.getVoteCount());
                    } else {
                        holder.image3No.setVisibility(View.GONE);
                    }
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, option.getImg(), 92, 92)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.image3);
                    holder.image3.setOnClickListener(null);
                    holder.image3.setClickable(false);
                } else {
                    holder.image3Area.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // A non-vote row shows the content area only when the post has at least one image.
            if (post.getImgs() != null && post.getImgs().size() > 0) {
                holder.contentArea.setVisibility(View.VISIBLE);
                holder.voteInfo.setVisibility(View.GONE);
                holder.imageArea.setVisibility(View.VISIBLE);
                holder.voteTextArea.setVisibility(View.GONE);
                int imgCount;
                if (post.getImgs().size() >= 3) {
                    imgCount = 3;
                } else {
                    imgCount = post.getImgs().size();
                }
                if (imgCount >= 1) {
                    holder.image1Area.setVisibility(View.VISIBLE);
                    // Hides the vote tag and count that a recycled vote row may have left visible.
                    holder.image1VoteTag.setVisibility(View.GONE);
                    holder.image1No.setVisibility(View.GONE);
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, post.getImgs().get(0), 92, 92)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.image1);
                    // Tapping a thumbnail opens the whole image list at that thumbnail's index: 0,
                    // 1 or 2.
                    holder.image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                            intent.putExtra("pics", post.getImgs());
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.image1Area.setVisibility(View.INVISIBLE);
                }
                if (imgCount >= 2) {
                    holder.image2Area.setVisibility(View.VISIBLE);
                    holder.image2VoteTag.setVisibility(View.GONE);
                    holder.image2No.setVisibility(View.GONE);
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, post.getImgs().get(1), 92, 92)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.image2);
                    holder.image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                            intent.putExtra("pics", post.getImgs());
                            intent.putExtra("position", 1);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.image2Area.setVisibility(View.INVISIBLE);
                }
                if (imgCount >= 3) {
                    holder.image3Area.setVisibility(View.VISIBLE);
                    holder.image3VoteTag.setVisibility(View.GONE);
                    holder.image3No.setVisibility(View.GONE);
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, post.getImgs().get(2), 92, 92)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.image3);
                    holder.image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                            intent.putExtra("pics", post.getImgs());
                            intent.putExtra("position", 2);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.image3Area.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.contentArea.setVisibility(View.GONE);
                holder.voteInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by the delete link and the admin menu. It confirms, calls deletePost, and on success
     * removes the post from posts and rebinds every row; on failure only a toast appears and the
     * list stays as it was.
     */
    private void confirmDelete(final Post post) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.activity_my_post_del_dialog_message))
                .setPositiveButton(R.string.activity_my_post_del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the request is sent, so the result
                        // arrives after it has closed.
                        ForumApi.getInstance().deletePost(post.getId(), new ApiCallbacks.ApiCallback() {
                            @Override
                            public void onSuccess(final Object object) {
                                applyDelete((ResponseBody) object);
                            }

                            // The response body is not read; success alone triggers the removal.
                            private void applyDelete(ResponseBody object) {
                                posts.remove(post);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(Throwable e) {
                                ToastUtils.show(context, context.getString(R.string.activity_my_post_del_failed));
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.activity_my_post_del_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Fills the shared sheet for one post: permission 1 enables the pin toggle, permission 2
     * enables the delete entry, and entries without permission are hidden. It must run before show
     * so the listeners capture the right post.
     */
    private void bindAdminDialog(final Post post) {
        if (board.getAdminPermissions().contains(1)) {
            dialogView.findViewById(R.id.top).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.top)).setText(post.isTop() ? R.string.forum_item_bottom_dialog_top_cancel : R.string.forum_item_bottom_dialog_top);
            dialogView.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Sends the inverted flag; the local flag is flipped only after the server
                        // accepts the change.
                        jsonObject.put("top", !post.isTop());
                    } catch (Exception e) {
                        // A failure here is only printed; the request is still sent with whatever
                        // the object holds.
                        e.printStackTrace();
                    }
                    ForumApi.getInstance().updatePost(post.getId(), jsonObject.toString(), new ApiCallbacks.ApiCallback() {
                        @Override
                        public void onSuccess(final Object object) {
                            applyTopChange((ResponseBody) object);
                        }

                        private void applyTopChange(ResponseBody object) {
                            // Flips the local flag to match what was sent.
                            post.setTop(!post.isTop());
                            // When the pinned lists are attached, the post moves between them:
                            // pinning moves it from posts into the header, and unpinning appends
                            // it to the end of posts rather than its old place. Without those
                            // lists only the flag and its badge change.
                            if (null != topPosts && null != topPostIds) {
                                if (post.isTop()){
                                    topPosts.add(post);
                                    topPostIds.add(post.getId());
                                    posts.remove(post);
                                }else{
                                    topPosts.remove(post);
                                    topPostIds.remove(post.getId());
                                    posts.add(post);
                                }
                            }
                            // A full refresh is needed because the header may appear or vanish and
                            // shift every row by one; pinning the first post adds the header, so
                            // the count goes from posts.size() to posts.size() + 1.
                            notifyDataSetChanged();
                            bottomSheetDialog.dismiss();
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastUtils.show(context, context.getString(R.string.forum_item_bottom_to_top_failed));
                        }
                    });
                }
            });
        } else {
            dialogView.findViewById(R.id.top).setVisibility(View.GONE);
        }
        if (board.getAdminPermissions().contains(2)) {
            dialogView.findViewById(R.id.del).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(post);
                }
            });
        } else {
            dialogView.findViewById(R.id.del).setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (header) occurs only at position 0 and only when pinned posts exist; everything
        // else is type 1.
        if (position == 0) {
            if (topPosts != null && topPosts.size() > 0) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        ToastUtils.log("topPosts-->" + (topPosts != null ? topPosts.size() : 0));
        // One extra item for the header when pinned posts exist: 10 posts plus 2 pinned gives 11
        // items.
        if (topPosts != null && topPosts.size() > 0) {
            return posts.size() + 1;
        } else {
            return posts.size();
        }
    }


    /**
     * Replaces all three references and resets lastRefreshTime so time labels and vote states are
     * recomputed against the new load, then rebinds everything. topPosts and topPostIds must be
     * non-null, since the log line calls size() on both.
     */
    public void updatePosts(ArrayList<Post> posts, ArrayList<Post> topPosts, HashSet<String> topPostIds) {
        lastRefreshTime = System.currentTimeMillis();
        this.topPosts = topPosts;
        this.topPostIds = topPostIds;
        this.posts = posts;
        ToastUtils.log(topPosts.size() + "--" + topPostIds.size() + "sss" + posts + "sss");
        notifyDataSetChanged();
    }

    /**
     * Caches every child view of a post row; onCreateViewHolder fills the fields right after
     * construction.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView comment;
        TextView content;
        TextView del;
        TextView voteInfo;
        TextView voteText1;
        TextView voteText2;
        TextView voteText3;
        TextView top;
        TextView title;
        TextView time;
        TextView recommend;
        TextView essence;
        ImageView typeTag;
        TextView actionNo;
        ImageView action;
        TextView userName;
        TextView image1No;
        View image1Area;
        TextView image2No;
        View image2Area;
        TextView image3No;
        View image3Area;
        ImageView image1;
        View image1VoteTag;
        ImageView image2;
        View image2VoteTag;
        ImageView image3;
        View image3VoteTag;
        View voteTextArea;
        View imageArea;
        TextView boardTitle;
        View line;
        ImageView icon;
        View contentArea;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row whose container onBindViewHolder empties and refills with one row per pinned
     * post.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        public HeadViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.item_head_container);
        }
    }
}
