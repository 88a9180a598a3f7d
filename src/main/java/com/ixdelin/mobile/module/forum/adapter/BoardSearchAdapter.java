/*
 * Lists boards found by a search, one row per board with a 50x50 thumbnail, title, follow and post
 * counts and a brief. Tapping a row enters that board through BoardNavigator. onCreateViewHolder
 * and onBindViewHolder delegate to inflateViewHolder and fillHolder. The list passed in is kept by
 * reference, so the caller's changes appear once it notifies the adapter.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.home.BoardNavigator;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.ArrayList;

public class BoardSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Board> boards;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemPosition) {
        // The cast holds because onCreateViewHolder only ever creates BoardSearchViewHolder rows.
        fillHolder((BoardSearchViewHolder) viewHolder, itemPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BoardSearchAdapter(Context context, ArrayList<Board> boards) {
        this.context = context;
        this.boards = boards;
    }

    public BoardSearchViewHolder
    inflateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mforum_item_search_board, parent, false);
        return new BoardSearchViewHolder(root);
    }

    public void fillHolder(BoardSearchViewHolder holder, int itemPosition) {
        final Board board = boards.get(itemPosition);
        ImageLoader.with(context).load(ImageUrls.getThumbnailUrl(context, board.getPic(), 50, 50)).placeholder(R.mipmap.def_item).into(holder.image);
        holder.title.setText(board.getTitle());
        // The format string receives the follow count first and the post count second.
        holder.followPost.setText(String.format(context.getString(R.string.forum_activity_search_board_follow_post_num), board.getFollowNum(), board.getPostNum()));
        holder.brief.setText(board.getBrief());

        // The listener is set again on every bind, so a recycled row opens the board it now shows
        // and not the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoardNavigator.enterBoard(context, board);
            }
        });
    }

    public static class BoardSearchViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView image;
        public TextView title;
        public TextView followPost;
        public TextView brief;

        /**
         * Looks up the child views once per inflated row, so binding does not search the layout
         * again.
         */
        public BoardSearchViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.search_board_image);
            title = (TextView) itemView.findViewById(R.id.search_board_title);
            followPost = (TextView) itemView.findViewById(R.id.search_board_follow_post);
            brief = (TextView) itemView.findViewById(R.id.search_board_brief);
        }
    }

    @Override
    public int getItemCount() {
        return boards.size();
    }
}
