/*
 * Shows one page of a board list as grid cells, each with a title and a 45x45 thumbnail. The
 * constructor copies only the slice for page currentItem and separately remembers the final board
 * of the whole list. getCount caps the cell count at pageSize. When replaceLast is set, getItem
 * and getView both put that remembered board in the page's last slot instead of the board that
 * belongs there.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.ArrayList;
import java.util.List;

public class BoardQuickAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Board> boards;
    private int pageSize;
    // When set, the last slot of the page shows the last board of the full list
    public boolean replaceLast;
    private Board lastBoard;

    public BoardQuickAdapter(Context context, List<Board> boards, int currentItem, int pageSize) {
        super();
        this.context = context;
        this.boards = new ArrayList<>();
        this.pageSize = pageSize;
        // With currentItem 2 and pageSize 8 the slice is indices 16 to 23. Indices past the end of
        // the list are skipped, so the last page can hold fewer than pageSize boards.
        int start = currentItem * pageSize;
        int stop = (currentItem * pageSize) + pageSize;
        // An empty list returns here before lastBoard is assigned, so lastBoard stays null and the
        // adapter shows no cells.
        if (boards.isEmpty()) {
            return;
        }
        for (int i = start; i < stop; i++) {
            if (i < boards.size())
                this.boards.add(boards.get(i));
        }
        // lastBoard is taken from the full list, not the page slice, so replaceLast can show a
        // board from another page.
        this.lastBoard = boards.get(boards.size() - 1);
    }

    /**
     * Boards are appended after the page slice, but getCount still caps at pageSize, so appended
     * boards beyond that cap are never shown.
     */
    public void addBoards(List<Board> boards) {
        if (this.boards != null) {
            this.boards.addAll(boards);
            notifyDataSetChanged();
        }
    }

    public void setReplaceLast(boolean replaceLast) {
        this.replaceLast = replaceLast;
    }

    @Override
    public int getCount() {
        return boards.size() > pageSize ? pageSize : boards.size();
    }

    @Override
    public Object getItem(int position) {
        // Position pageSize - 1 only exists when the page is full. On a short page the
        // substitution never applies.
        if (replaceLast && position == pageSize - 1) {
            return lastBoard;
        }
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoardQuickViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_quick, parent, false);
            holder = new BoardQuickViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (BoardQuickViewHolder) convertView.getTag();
        }
        Board board = boards.get(position);
        // Uses the same rule as getItem, so the bound cell and the returned item always match.
        if (replaceLast && position == pageSize - 1) {
            board = lastBoard;
        }
        holder.title.setText(board.getTitle());
        ImageLoader.with(
                context).load(ImageUrls.getThumbnailUrl(context, board.getPic(), 45, 45)).placeholder(R.mipmap.def_category).into(holder.image);
        return convertView;
    }

    static class BoardQuickViewHolder {
        TextView title;
        ImageView image;
    }
}
