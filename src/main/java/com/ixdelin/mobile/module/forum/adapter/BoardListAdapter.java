/*
 * Feeds a RecyclerView with followed boards and then a short recommendation block: one row per
 * followed board (or one empty row when there are none), then a refresh header and at most three
 * recommended boards. getItemCount and getItemViewType work out this layout from the sizes of the
 * two shared lists. inflateViewHolder and BoardViewHolder build a holder for each type, and
 * bindViewHolder fills it. Follow and unfollow taps call ForumApi; on a success reply the board
 * moves between the two lists and the whole list is redrawn. recommendOffset chooses which window
 * of recommendations is shown.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.SpanUtils;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.home.BoardNavigator;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BoardListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Both lists are the caller's own objects, kept by reference. Follow and unfollow add and
     * remove entries in place, so the caller sees the same changes.
     */
    private List<Board> boards;
    private List<Board> recommends;
    /**
     * Index in recommends of the first of the three recommendation rows. The refresh header
     * advances it, and it wraps with a modulo at bind time.
     */
    private int recommendOffset;

    /**
     * Only the views that belong to itemType are looked up; the other fields stay null.
     * bindViewHolder must therefore touch only the fields of the same type number.
     */
    public static class BoardViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        //item
        public ImageView icon;
        public TextView title;
        public TextView brief;
        public TextView followNum;
        public TextView postNum;
        public TextView followButton;
        //empty
        public TextView emptyView;
        //refresh
        public TextView freshView;

        public BoardViewHolder(View view, int itemType) {
            super(view);
            rootView = view;
            switch (itemType) {
                case 1:
                    icon = (ImageView) view.findViewById(R.id.board_image);
                    title = (TextView) view.findViewById(R.id.board_title);
                    // In this layout the follow control is a Button, while type 4 uses a plain
                    // TextView, so the field is declared as TextView to hold either.
                    followButton = (Button) view.findViewById(R.id.board_btn);
                    followNum = (TextView) view.findViewById(R.id.board_follow);
                    postNum = (TextView) view.findViewById(R.id.board_post);
                    brief = (TextView) view.findViewById(R.id.board_brief);
                    break;
                case 2:
                    emptyView = (TextView) view.findViewById(R.id.item_follow_empty_view);
                    break;
                case 3:
                    freshView = (TextView) view.findViewById(R.id.item_recommend_fresh);
                    break;
                case 4:
                    icon = (ImageView) view.findViewById(R.id.item_recommend_icon);
                    title = (TextView) view.findViewById(R.id.item_recommend_title);
                    followNum = (TextView) view.findViewById(R.id.item_recommend_follow_no);
                    postNum = (TextView) view.findViewById(R.id.item_recommend_post_no);
                    followButton = (TextView) view.findViewById(R.id.item_recommend_follow);
                    break;
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders and it always
        // returns a BoardViewHolder.
        bindViewHolder((BoardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BoardListAdapter(Context context, List<Board> boards, List<Board> recommends) {
        this.context = context;
        this.boards = boards;
        this.recommends = recommends;
    }

    public void bindViewHolder(final BoardViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                // Type 1 rows occupy positions 0 to boards.size()-1, so the position indexes
                // boards directly.
                final Board board = boards.get(position);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BoardNavigator.enterBoard(context, board);
                    }
                });
                ImageLoader.with(context)
                        .load(ImageUrls.getCropThumbnailUrl(context, board.getPic(), 50, 50))
                        .placeholder(R.mipmap.def_item)
                        .into(holder.icon);
                holder.title.setText(board.getTitle());
                holder.brief.setText(board.getBrief());
                holder.followNum.setText(String.format("%d", board.getFollowNum()));
                holder.postNum.setText(String.format("%d", board.getPostNum()));
                // Every row here is a followed board, so the button always shows the
                // followed-state text, and tapping it unfollows.
                holder.followButton.setText(R.string.activity_my_follow_recommend_followed);
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the button while the request is pending blocks repeat taps. Each
                        // failure path below shows it again.
                        holder.followButton.setVisibility(View.GONE);
                        ForumApi.getInstance().unfollowBoard(board.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody body) {
                                try {
                                    // A parse error or a missing or different "unAttention" value
                                    // falls out of the try and reaches the same failure toast as a
                                    // network failure.
                                    JSONObject object = new JSONObject(new String(body.bytes()));
                                    if (object.has("unAttention") && object.getString("unAttention").equals("success")) {
                                        // On success the board moves from the followed list to the
                                        // recommendations with its follower count lowered by one.
                                        // notifyDataSetChanged is needed because the row count and
                                        // every later position shift.
                                        boards.remove(board);
                                        board.setFollowNum(board.getFollowNum() - 1);
                                        recommends.add(board);
                                        notifyDataSetChanged();
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                                holder.followButton.setVisibility(View.VISIBLE);
                                ToastUtils.show(context, R.string.activity_board_info_unfollow_failed);
                            }

                            @Override
                            public void onFail(Throwable reason) {
                                holder.followButton.setVisibility(View.VISIBLE);
                                ToastUtils.show(context, R.string.activity_board_info_unfollow_failed);
                            }
                        });
                    }
                });
                break;
            case 2:
                // The empty-state row is static and needs no data.
                break;
            case 3:
                holder.freshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recommendations are paged three at a time. With 5 recommendations the
                        // offset goes 0, then 3, then (3+3)%5 = 1, then 4, then (4+3)%5 = 2. With
                        // 3 or fewer there is nothing else to show, so the offset resets to 0.
                        if (recommends.size() <= 3) {
                            recommendOffset = 0;
                            ToastUtils.show(context, R.string.activity_my_follow_no_more_board);
                        } else if (recommendOffset + 3 >= recommends.size()) {
                            recommendOffset = (recommendOffset + 3) % recommends.size();
                        } else {
                            recommendOffset += 3;
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case 4:
                // Recommendation rows start after the board rows (or the single empty row) plus
                // the header. With 2 boards, 5 recommendations and offset 3, positions 3, 4 and 5
                // map to (3+3-2-1)%5 = 3, then 4, then 0.
                int boardSize = boards.size() > 0 ? boards.size() : 1;
                final Board recommendBoard = recommends.get((recommendOffset + position - boardSize - 1) % recommends.size());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BoardNavigator.enterBoard(context, recommendBoard);
                    }
                });
                ImageLoader.with(context)
                        .load(ImageUrls.getCropThumbnailUrl(context, recommendBoard.getPic(), 50, 50))
                        .placeholder(R.mipmap.def_item)
                        .into(holder.icon);
                holder.title.setText(recommendBoard.getTitle());
                String countText = String.format(context.getString(R.string.forum_fragment_forum_follow_num), recommendBoard.getFollowNum());
                // The highlighted span is the last N characters of the formatted text, where N is
                // the digit count of the number. For a follow count of 125 in a 9-character text,
                // characters 6 to 9 are coloured.
                holder.followNum.setText(SpanUtils.colorSpannable(context, countText, R.color.text_color_high_light, countText.length()
                        - String.valueOf(recommendBoard.getFollowNum()).length(), countText.length()));
                countText = String.format(context.getString(R.string.forum_fragment_forum_post_num), recommendBoard.getPostNum());
                holder.postNum.setText(SpanUtils.colorSpannable(context, countText, R.color.text_color_high_light, countText.length()
                        - String.valueOf(recommendBoard.getPostNum()).length(), countText.length()));
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.followButton.setVisibility(View.GONE);
                        ForumApi.getInstance().followBoard(recommendBoard.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody body) {
                                try {
                                    JSONObject object = new JSONObject(new String(body.bytes()));
                                    if (object.has("attention") && object.getString("attention").equals("success")) {
                                        // On success the board is inserted at the top of the
                                        // followed list with its count raised by one and is
                                        // removed from the recommendations. The full refresh then
                                        // shifts every later row.
                                        boards.add(0, recommendBoard);
                                        recommendBoard.setFollowNum(recommendBoard.getFollowNum() + 1);
                                        recommends.remove(recommendBoard);
                                        notifyDataSetChanged();
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                                // Parse errors and non-success replies end up here as well, so the
                                // button comes back and the user is told the follow failed.
                                ToastUtils.show(context, R.string.activity_board_info_follow_failed);
                                holder.followButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFail(Throwable reason) {
                                holder.followButton.setVisibility(View.VISIBLE);
                                ToastUtils.show(context, R.string.activity_board_info_follow_failed);
                            }
                        });
                    }
                });
                break;
        }
    }

    public BoardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = null;
        // The view type numbers match those returned by getItemViewType: 1 board, 2 empty, 3
        // refresh header, 4 recommendation.
        switch (viewType) {
            case 1:
                v = layoutInflater.inflate(R.layout.mforum_item_board, parent, false);
                break;
            case 2:
                v = layoutInflater.inflate(R.layout.mforum_item_board_none, parent, false);
                break;
            case 3:
                v = layoutInflater.inflate(R.layout.mforum_item_recommend_head, parent, false);
                break;
            case 4:
                v = layoutInflater.inflate(R.layout.mforum_item_recommend, parent, false);
                break;
        }
        return new BoardViewHolder(v, viewType);
    }

    @Override
    public int getItemCount() {
        int realBoardCount = 0;
        int recommendCount = 0;
        // An empty followed list still takes one row for the empty view. A non-empty
        // recommendation list adds one header row on top of its entries.
        realBoardCount = boards.size() > 0 ? boards.size() : 1;
        recommendCount = recommends.size() > 0 ? recommends.size() + 1 : 0;
        // The recommendation block is capped at 4 rows, the header plus three boards. For example,
        // 2 boards and 5 recommendations give 2 + 4 = 6 rows, and 0 boards and 2 recommendations
        // give 1 + 3 = 4 rows.
        return realBoardCount + (recommendCount > 3 ? 4 : recommendCount);
    }


    /**
     * type 1:论坛板块 type 2:异常 type 3:换一批 type 4: 推荐论坛板块
     */
    @Override
    public int getItemViewType(int position) {
        // With 2 boards and some recommendations, positions 0 and 1 are boards, position 2 is the
        // header and the rest are recommendations.
        if (boards.size() > position) {
            return 1;
        } else if (boards.size() == position) {
            // Position equal to boards.size() is the header only when boards exist. With no
            // boards, position 0 is the empty row.
            if (boards.size() > 0 && recommends.size() > 0) {
                return 3;
            } else {
                return 2;
            }
        } else {
            // With no boards the empty row takes position 0, so the header moves down to position
            // 1 and recommendations begin at 2.
            if (boards.size() == 0 && position == 1 && recommends.size() > 0) {
                return 3;
            } else {
                return 4;
            }
        }
    }
}
