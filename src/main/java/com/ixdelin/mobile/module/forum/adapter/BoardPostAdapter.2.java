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
import android.widget.RelativeLayout;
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

public class BoardPostAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private Board board;
    private boolean showBoardTitle;
    private boolean isAdmin;
    private ArrayList<Post> topPosts;
    private ArrayList<Post> posts;
    private HashSet<String> topPostIds;
    private BottomSheetDialog bottomSheetDialog;
    private View dialogView;
    private long lastRefreshTime;

    public BoardPostAdapter(Context context, ArrayList<Post> posts, Board board) {
        ToastUtils.log("onCreate");
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.posts = posts;
        this.board = board;
        isAdmin = board.getAdmin().equals(AccountManager.getInstance().getUserId(this.context));

        lastRefreshTime = System.currentTimeMillis();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == 0) {
            View view = inflater.inflate(R.layout.mforum_item_all_post_head_contain, viewGroup, false);
            HeadViewHolder headViewHolder = new HeadViewHolder(view);
            return headViewHolder;
        } else {
            View view = inflater.inflate(R.layout.mforum_item_board_post, viewGroup, false);
            PostViewHolder postViewHolder = new PostViewHolder(view);
            return postViewHolder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeadViewHolder) {
            HeadViewHolder holder = (HeadViewHolder) viewHolder;
            holder.container.removeAllViews();
            for (int i = 0; i < topPosts.size(); i++) {
                final Post post = topPosts.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.mforum_item_all_post_head, null);
                if (post.isTop()) {
                    view.findViewById(R.id.item_board_top).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.item_board_top).setVisibility(View.GONE);
                }
                if (post.isEssence()) {
                    view.findViewById(R.id.item_board_essence).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.item_board_essence).setVisibility(View.GONE);
                }
                if (post.isRecommended()) {
                    view.findViewById(R.id.item_board_recommend).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.item_board_recommend).setVisibility(View.GONE);
                }
                TextView itemPostTitle = view.findViewById(R.id.item_post_title);
                itemPostTitle.setText(post.getTitle());
                if (post.isBright()) {
                    itemPostTitle.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    itemPostTitle.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof NewBoardActivity) {
                            if (AccountManager.getInstance().needsLogin(context) && !((NewBoardActivity) context).getBoard().isNotRegisterInPost()) {
                                LoginPrompt.show2(context);
                                return;
                            }
                        }
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("postId", post.getId());
                        context.startActivity(intent);
                    }
                });
                holder.container.addView(view);
            }
        } else {
            final PostViewHolder holder = (PostViewHolder) viewHolder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = 0;
                    if (topPosts != null && topPosts.size() > 0) {
                        if (position == 0) {
                            return;
                        } else {
                            i = 1;
                        }
                    }

                    if (context instanceof NewBoardActivity) {
                        if (AccountManager.getInstance().needsLogin(context) && !((NewBoardActivity) context).getBoard().isNotRegisterInPost()) {
                            LoginPrompt.show2(context);
                            return;
                        }
                    }
                    Intent intent = new Intent(context, PostDetailActivity.class);
                    intent.putExtra("postId", posts.get(position - i).getId());
                    context.startActivity(intent);
                }
            });
            // the pinned-post header takes position 0 when there are top posts
            int ss = position;
            if (topPosts != null && topPosts.size() > 0) {
                ss = position - 1;
            }
            final Post post = posts.get(ss);
            ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, post.getAdminUser().getIcon(), 45, 45)).placeholder(R.mipmap.ic_timeline_head)
                    .error(R.mipmap.ic_timeline_head).circleCrop().into(holder.userIcon);
            String nickName = post.getAdminUser().getNickname();
            holder.userName.setText(TextUtils.isEmpty(nickName) ? context.getString(R.string.activity_board_no_name) : nickName);
            holder.time.setText(TimeUtils.getTimeAgoOrDate(context, lastRefreshTime, MLUtils.stringToDate(post.getCreatedAt()).getTime()));
            holder.action.setImageResource(R.mipmap.ic_forum_more);
            holder.actionNo.setVisibility(View.GONE);
            if (showBoardTitle) {
                holder.line.setVisibility(View.VISIBLE);
                holder.boardTitle.setVisibility(View.VISIBLE);
                holder.boardTitle.setText(post.getBoardtitle());
                holder.del.setVisibility(View.VISIBLE);
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(post);
                    }
                });
                holder.action.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.GONE);
                holder.boardTitle.setVisibility(View.GONE);
                holder.del.setVisibility(View.GONE);
                if (isAdmin && board.getAdminPermissions() != null && !board.getAdminPermissions().isEmpty()) {
                    holder.action.setVisibility(View.VISIBLE);
                    holder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                            bindAdminDialog(post);
                            bottomSheetDialog.show();
                        }
                    });
                } else if (board==null&&post.getZanCount() > 0) {
                    holder.action.setVisibility(View.VISIBLE);
                    holder.action.setImageResource(R.mipmap.ic_forum_like);
                    holder.actionNo.setVisibility(View.VISIBLE);
                    holder.actionNo.setText(String.valueOf(post.getZanCount()));
                } else {
                    holder.action.setVisibility(View.GONE);
                }
            }

            if (post.getType() == 2) {
                String tag = context.getString(R.string.activity_board_info_post_vote) + post.getTitle();
                SpannableString spannableString = SpanUtils.colorSpannable(context, tag, R.color.color_forum_blue, 0, 4);
                holder.title.setText(spannableString);

                holder.comment.setText(String.valueOf(post.getVoteUserCount()));
                holder.typeTag.setImageResource(R.mipmap.ic_forum_vote);

            } else {
                holder.title.setText(TextUtils.isEmpty(post.getTitle()) ?
                        context.getString(R.string.activity_board_info_post_title_placeholder) : post.getTitle());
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
            if (post.isTop() ) {
                holder.top.setVisibility(View.VISIBLE);
            } else {
                holder.top.setVisibility(View.GONE);
            }
            String content = post.getContent();
            if (content != null) {
                content = content.replace("\\n", System.getProperty("line.separator"));
            }
            holder.content.setText(content);

            if (post.getType() == 2) {
                holder.contentArea.setVisibility(View.VISIBLE);
                holder.voteInfo.setVisibility(View.VISIBLE);
                String voteStated;
                if (lastRefreshTime >= post.getVoteExpirationTime()) {
                    voteStated = context.getString(R.string.activity_board_voted);
                } else {
                    voteStated = context.getString(R.string.activity_board_voting);
                }
                holder.voteInfo.setText(String.format(context.getString(R.string.activity_board_vote_info),
                        post.getOptions().size()) + voteStated);
                if (post.getVoteType() == 1) {
                    holder.imageArea.setVisibility(View.GONE);
                    holder.voteTextArea.setVisibility(View.VISIBLE);
                    int count = 0;
                    if (post.getOptions().size() >= 3) {
                        count = 3;
                    } else {
                        count = post.getOptions().size();
                    }
                    // 第一个
                    if (count >= 1) {
                        holder.voteText1.setVisibility(View.VISIBLE);
                        Option option = post.getOptions().get(0);
                        String optionText = option.getContent() + (TextUtils.isEmpty(option.getVoteCount()) ? "" :
                                "(" + option.getVoteCount() + ")");
                        holder.voteText1.setText(optionText);
                    } else {
                        holder.voteText1.setVisibility(View.GONE);
                    }
                    // 第二个
                    if (count >= 2) {
                        holder.voteText2.setVisibility(View.VISIBLE);
                        Option option = post.getOptions().get(1);
                        String optionText = option.getContent() + (TextUtils.isEmpty(option.getVoteCount()) ? "" :
                                "(" + option.getVoteCount() + ")");
                        holder.voteText2.setText(optionText);
                    } else {
                        holder.voteText2.setVisibility(View.GONE);
                    }
                    // 第三个
                    if (count >= 3) {
                        holder.voteText3.setVisibility(View.VISIBLE);
                        Option option = post.getOptions().get(2);
                        String optionText = option.getContent() + (TextUtils.isEmpty(option.getVoteCount()) ? "" :
                                "(" + option.getVoteCount() + ")");
                        holder.voteText3.setText(optionText);
                    } else {
                        holder.voteText3.setVisibility(View.GONE);
                    }
                } else if (post.getVoteType() == 2) {
                    holder.imageArea.setVisibility(View.VISIBLE);
                    holder.voteTextArea.setVisibility(View.GONE);
                    int count = 0;
                    if (post.getOptions().size() >= 3) {
                        count = 3;
                    } else {
                        count = post.getOptions().size();
                    }
                    // 第一个
                    if (count >= 1) {
                        holder.image1Area.setVisibility(View.VISIBLE);
                        Option option = post.getOptions().get(0);
                        holder.image1VoteTag.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(option.getVoteCount())) {
                            holder.image1No.setVisibility(View.VISIBLE);
                            holder.image1No.setText(option.getVoteCount());
                        } else {
                            holder.image1No.setVisibility(View.GONE);
                        }
                        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, option.getImg(), 92, 92))
                                .placeholder(R.mipmap.def_item)
                                .error(R.mipmap.def_item)
                                .into(holder.image1);
                    } else {
                        holder.image1Area.setVisibility(View.INVISIBLE);
                    }
                    // 第二个
                    if (count >= 2) {
                        holder.image2Area.setVisibility(View.VISIBLE);
                        Option option = post.getOptions().get(1);
                        holder.image2VoteTag.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(option.getVoteCount())) {
                            holder.image2No.setVisibility(View.VISIBLE);
                            holder.image2No.setText(option.getVoteCount());
                        } else {
                            holder.image2No.setVisibility(View.GONE);
                        }
                        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, option.getImg(), 92, 92))
                                .placeholder(R.mipmap.def_item)
                                .error(R.mipmap.def_item)
                                .into(holder.image2);
                    } else {
                        holder.image2Area.setVisibility(View.INVISIBLE);
                    }
                    // 第三个
                    if (count >= 3) {
                        holder.image3Area.setVisibility(View.VISIBLE);
                        Option option = post.getOptions().get(2);
                        holder.image3VoteTag.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(option.getVoteCount())) {
                            holder.image3No.setVisibility(View.VISIBLE);
                            holder.image3No.setText(option.getVoteCount());
                        } else {
                            holder.image3No.setVisibility(View.GONE);
                        }
                        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, option.getImg(), 92, 92))
                                .placeholder(R.mipmap.def_item)
                                .error(R.mipmap.def_item)
                                .into(holder.image3);
                    } else {
                        holder.image3Area.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (post.getImgs() != null && post.getImgs().size() > 0) {
                holder.contentArea.setVisibility(View.VISIBLE);
                holder.voteInfo.setVisibility(View.GONE);
                holder.imageArea.setVisibility(View.VISIBLE);
                holder.voteTextArea.setVisibility(View.GONE);
                int count = 0;
                if (post.getImgs().size() >= 3) {
                    count = 3;
                } else {
                    count = post.getImgs().size();
                }
                // 第一个
                if (count >= 1) {
                    holder.image1Area.setVisibility(View.VISIBLE);
                    holder.image1VoteTag.setVisibility(View.GONE);
                    holder.image1No.setVisibility(View.GONE);
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, post.getImgs().get(0), 92, 92))
                            .placeholder(R.mipmap.def_item)
                            .error(R.mipmap.def_item)
                            .into(holder.image1);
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
                // 第二个
                if (count >= 2) {
                    holder.image2Area.setVisibility(View.VISIBLE);
                    holder.image2VoteTag.setVisibility(View.GONE);
                    holder.image2No.setVisibility(View.GONE);
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, post.getImgs().get(1), 92, 92))
                            .placeholder(R.mipmap.def_item)
                            .error(R.mipmap.def_item)
                            .into(holder.image2);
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
                // 第三个
                if (count >= 3) {
                    holder.image3Area.setVisibility(View.VISIBLE);
                    holder.image3VoteTag.setVisibility(View.GONE);
                    holder.image3No.setVisibility(View.GONE);
                    ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, post.getImgs().get(2), 92, 92))
                            .placeholder(R.mipmap.def_item)
                            .error(R.mipmap.def_item)
                            .into(holder.image3);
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

    private void bindAdminDialog(final Post post) {
        if (board.getAdminPermissions().contains(1)) {
            dialogView.findViewById(R.id.top).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.top)).setText(post.isTop() ? R.string.forum_item_bottom_dialog_top_cancel : R.string.forum_item_bottom_dialog_top);
            dialogView.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final JSONObject jsonUpdate = new JSONObject();
                    try {
                        jsonUpdate.put("top", !post.isTop());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ForumApi.getInstance().updatePost(post.getId(), jsonUpdate.toString(), new ApiCallbacks.ApiCallback() {
                        @Override
                        public void onSuccess(Object s) {
                            handleTopResponse((ResponseBody) s);
                        }

                        private void handleTopResponse(ResponseBody s) {
                            post.setTop(!post.isTop());
                            if (topPosts != null && topPostIds != null) {
                                if (post.isTop()) {
                                    topPosts.add(post);
                                    topPostIds.add(post.getId());
                                    posts.remove(post);
                                } else {
                                    topPosts.remove(post);
                                    topPostIds.remove(post.getId());
                                    posts.add(post);
                                }
                            }
                            notifyDataSetChanged();
                            bottomSheetDialog.dismiss();
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastUtils.showToast(context, context.getString(R.string.forum_item_bottom_to_top_failed));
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

    private void confirmDelete(final Post post) {
        new AlertDialog.Builder(context)
                .b(context.getString(R.string.activity_my_post_del_dialog_message))
                .a(R.string.activity_my_post_del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        ForumApi.getInstance().deletePost(post.getId(), new ApiCallbacks.ApiCallback() {
                            @Override
                            public void onSuccess(Object s) {
                                handleDeleteResponse((ResponseBody) s);
                            }

                            private void handleDeleteResponse(ResponseBody s) {
                                posts.remove(post);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(Throwable e) {
                                ToastUtils.showToast(context, context.getString(R.string.activity_my_post_del_failed));
                            }
                        });
                    }
                })
                .b(R.string.activity_my_post_del_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .c();
    }

    public void setTopPosts(ArrayList<Post> topPosts, HashSet<String> topPostIds) {
        this.topPosts = topPosts;
        this.topPostIds = topPostIds;
    }

    @Override
    public int getItemViewType(int position) {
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
        if (topPosts != null && topPosts.size() > 0) {
            return posts.size() + 1;
        } else {
            return posts.size();
        }
    }


    public void updatePosts(ArrayList<Post> posts, ArrayList<Post> topPosts, HashSet<String> topPostIds) {
        lastRefreshTime = System.currentTimeMillis();
        this.topPosts = topPosts;
        this.topPostIds = topPostIds;
        this.posts = posts;
        ToastUtils.log(topPosts.size() + "--" + topPostIds.size() + "sss" + posts + "sss");
        notifyDataSetChanged();
    }

    static class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView time;
        ImageView typeTag;
        TextView comment;
        ImageView action;
        TextView actionNo;

        TextView top;
        TextView recommend;
        TextView essence;
        TextView title;
        LinearLayout titleArea;

        TextView content;
        View contentArea;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        RelativeLayout image1Area;
        RelativeLayout image2Area;
        RelativeLayout image3Area;
        LinearLayout imageArea;

        ImageView image1VoteTag;
        ImageView image2VoteTag;
        ImageView image3VoteTag;
        TextView image1No;
        TextView image2No;
        TextView image3No;

        LinearLayout voteTextArea;
        TextView voteText1;
        TextView voteText2;
        TextView voteText3;

        TextView voteInfo;
        View line;
        TextView boardTitle;
        TextView del;

        public PostViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.board_post_user_icon);
            userName = (TextView) itemView.findViewById(R.id.board_post_user_name);
            time = (TextView) itemView.findViewById(R.id.board_post_time);
            typeTag = (ImageView) itemView.findViewById(R.id.board_post_type_tag);
            comment = (TextView) itemView.findViewById(R.id.board_post_comment);
            action = (ImageView) itemView.findViewById(R.id.board_post_action);
            actionNo = (TextView) itemView.findViewById(R.id.board_post_action_no);

            top = itemView.findViewById(R.id.board_post_top);
            recommend = itemView.findViewById(R.id.board_post_recommend);
            essence = itemView.findViewById(R.id.board_post_essence);
            title = (TextView) itemView.findViewById(R.id.board_post_title);
            titleArea = (LinearLayout) itemView.findViewById(R.id.board_post_title_area);

            content = (TextView) itemView.findViewById(R.id.board_post_content);
            image1 = (ImageView) itemView.findViewById(R.id.board_post_image1);
            image1VoteTag = (ImageView) itemView.findViewById(R.id.board_post_image1_vote_tag);
            image1No = (TextView) itemView.findViewById(R.id.board_post_image1_no);
            image2 = (ImageView) itemView.findViewById(R.id.board_post_image2);
            image2VoteTag = (ImageView) itemView.findViewById(R.id.board_post_image2_vote_tag);
            image2No = (TextView) itemView.findViewById(R.id.board_post_image2_no);
            image2Area = (RelativeLayout) itemView.findViewById(R.id.board_post_image2_area);
            image3No = (TextView) itemView.findViewById(R.id.board_post_image3_no);
            image3Area = (RelativeLayout) itemView.findViewById(R.id.board_post_image3_area);
            voteText1 = (TextView) itemView.findViewById(R.id.board_post_vote_text1);
            voteText2 = (TextView) itemView.findViewById(R.id.board_post_vote_text2);
            voteText3 = (TextView) itemView.findViewById(R.id.board_post_vote_text3);
            voteTextArea = (LinearLayout) itemView.findViewById(R.id.board_post_vote_text_area);
            voteInfo = (TextView) itemView.findViewById(R.id.board_post_vote_info);
            line = itemView.findViewById(R.id.board_post_line);
            boardTitle = itemView.findViewById(R.id.board_post_board_title);
            del = itemView.findViewById(R.id.board_post_del);
            contentArea = itemView.findViewById(R.id.board_post_content_area);
            image1Area = (RelativeLayout) itemView.findViewById(R.id.board_post_image1_area);
            image3 = (ImageView) itemView.findViewById(R.id.board_post_image3);
            image3VoteTag = (ImageView) itemView.findViewById(R.id.board_post_image3_vote_tag);
            imageArea = (LinearLayout) itemView.findViewById(R.id.board_post_image_area);

        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        public HeadViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.item_head_container);
        }
    }
}
