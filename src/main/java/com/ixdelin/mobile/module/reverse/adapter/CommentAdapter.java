/*
 * Lets the user review every reserve order of one bill. Each row shows the order's picture, title,
 * subtitle and time, a rating bar, a comment box with an "n/140" counter and a picture grid.
 * Because row views are recycled, input is kept per position in ratings, commentTexts and one
 * CommentPicAdapter per row, and getView writes those back into whichever view it gets and rewires
 * its listeners. buildComments turns the stored input into Comment objects for the bill, and
 * setPics replaces a row's pictures. The arrays are sized in the constructor, so the order list
 * must not change size afterwards.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评论适配器
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<ReserveOrder> reserveOrders;

    // 评价分数，0表示没有评价
    private int[] ratings;
    private String[] commentTexts;
    /**
     * Filled lazily in getView. buildComments and setPics read it by row index, so they need an
     * adapter at that index, or get throws.
     */
    private List<CommentPicAdapter> picAdapters;
    /**
     * One cache, handed to every row's picture adapter.
     */
    private LruCache<String, Bitmap> picCache;
    private List<Comment> comments;
    private String billNum;

    public CommentAdapter(Context context, List<ReserveOrder> reserveOrders, String billNum, LruCache<String, Bitmap> picCache) {
        this.context = context;
        this.reserveOrders = reserveOrders;
        ratings = new int[reserveOrders.size()];
        // Comment text stays null until the user types while the box has focus.
        commentTexts = new String[reserveOrders.size()];
        this.billNum = billNum;
        this.picCache = picCache;
        picAdapters = new ArrayList<CommentPicAdapter>();
    }

    @Override
    public int getCount() {
        return reserveOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return reserveOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ToastUtils.log("getView position : " + position);
        CommentViewHolder holder = null;
        // New views get a holder with their children looked up once; recycled views reuse the
        // holder kept in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_comment, parent, false);
            holder = new CommentViewHolder();
            holder.orderIcon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_order_title);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_order_address);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_comment_rate);
            holder.commentEdit = (EditText) convertView.findViewById(R.id.item_comment_edit);
            holder.commentCount = (TextView) convertView.findViewById(R.id.item_comment_edit_count);
            holder.picGrid = (NoScrollGridView) convertView.findViewById(R.id.item_comment_pics);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final ReserveOrder order = reserveOrders.get(position);
        // 显示订单图片
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, order.getReservePic(), 86, 86))
                .error(R.mipmap.def_item)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.def_item)
                .into(holder.orderIcon);
        holder.titleText.setText(order.getReserveName());
        holder.addressText.setText(order.getReserveSubTitle());
        // Time text has three cases. With no duration date, the expire date is shown as yyyy-MM-dd
        // HH:mm after a label. A date without a time uses the order's own formatting. When both
        // are present, they are joined with a space into a format string.
        if (TextUtils.isEmpty(order.getDurationDate())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            holder.timeText.setText(context.getString(R.string.activity_reserve_order_time) + sdf.format(new Date(order.getExpireDate())));
        } else {
            if (TextUtils.isEmpty(order.getDurationTime())) {
                holder.timeText.setText(order.getFormattedDurationDate(context));
            } else {
                holder.timeText.setText(String.format(context.getString(R.string.re_fragment_reserve_order_time), order.getDurationDate().concat(" ").concat(order.getDurationTime())));
            }
        }
        // The listener is cleared before setRating, so restoring a recycled view does not fire the
        // old row's listener and write this value into another row's slot.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(ratings[position]);
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ToastUtils.log("position / rating : " + position + " / " + rating);
                // Fractional ratings are truncated, so 3.5 is stored as 3.
                ratings[position] = (int) rating;
            }
        });
        // Same reason as for the rating: the old row's watcher must be removed before setText, or
        // the restored text would overwrite that row's stored comment.
        holder.commentEdit.removeTextChangedListener(holder.watcher);
        holder.commentEdit.setText(commentTexts[position]);
        final CommentViewHolder finalHolder = holder;

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ToastUtils.log("position / s : " + position + "  / " + s);
                commentTexts[position] = s.toString();
                // Shows the number of characters typed out of 140, e.g. "12/140".
                finalHolder.commentCount.setText(s.toString().length() + "/140");
            }
        };
        holder.watcher = watcher;
        // The watcher is attached only while the box has focus, and the focus listener below adds
        // and removes it, so text is recorded only from a focused box.
        if (holder.commentEdit.hasFocus()) {
            holder.commentEdit.addTextChangedListener(watcher);
        }
        // Replacing the focus listener drops the one that held the previous row's watcher.
        holder.commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    finalHolder.commentEdit.addTextChangedListener(watcher);
                } else {
                    finalHolder.commentEdit.removeTextChangedListener(watcher);
                }
            }
        });

        CommentPicAdapter picAdapter;
        // A stored adapter keeps a row's chosen pictures across recycling; a new one is appended
        // when the list has no entry at position yet.
        if (picAdapters.size() <= position) {
            picAdapter = new CommentPicAdapter(context, picCache, position);
            picAdapters.add(picAdapter);
        } else {
            picAdapter = picAdapters.get(position);
        }

        holder.picGrid.setAdapter(picAdapter);
        return convertView;
    }

    static class CommentViewHolder {
        ImageView orderIcon;
        TextView titleText;
        TextView addressText;
        TextView timeText;
        RatingBar ratingBar;
        EditText commentEdit;
        TextWatcher watcher;
        TextView commentCount;
        NoScrollGridView picGrid;
    }

    /**
     * 组装评论数据
     */
    public List<Comment> buildComments() {
        // The same list is cleared and refilled on each call, so a list returned earlier changes
        // too.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.clear();
        for (int i = 0; i < reserveOrders.size(); i++) {
            // One unrated order makes the whole result null, even after earlier orders were added.
            if (ratings[i] == 0) {
                // 没有评价
                return null;
            }
            Comment comment = new Comment();
            comment.setBillNum(billNum);
            comment.setScore(ratings[i]);
            comment.setReserveId((int) reserveOrders.get(i).getReserveId());
            String userId = AccountManager.getInstance().getUserId(context);
            comment.setUserName(AccountManager.getInstance().getNickName(context));
            comment.setContent(commentTexts[i]);
            // The user id must parse as an int, or Integer.parseInt throws NumberFormatException.
            comment.setMemId(Integer.parseInt(userId));
            comment.addPics(picAdapters.get(i).getPics());
            // The mall id is set only when the order has a non-empty one.
            if (!TextUtils.isEmpty(reserveOrders.get(i).getMallId())) {
                comment.setMallId(reserveOrders.get(i).getMallId());
            }
            comments.add(comment);
        }
        return comments;
    }

    public void setPics(int pos, ArrayList<String> pics) {
        // Replaces the row's picture list in place and then tells its grid to redraw; pos needs an
        // existing adapter.
        picAdapters.get(pos).getPics().clear();
        picAdapters.get(pos).getPics().addAll(pics);
        picAdapters.get(pos).notifyDataSetChanged();
    }
}
