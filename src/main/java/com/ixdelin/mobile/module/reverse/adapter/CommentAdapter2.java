/*
 * Binds customer reviews into rows showing rating, name, time, content, optional attribute text, a
 * photo grid and an optional business reply. Each optional part is hidden when its data is empty.
 * Every branch sets visibility explicitly, so a recycled row does not show a section left over
 * from a previous review. Tapping a photo opens ImageSlideViewerActivity with the whole comment
 * and the tapped index.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapters.ImageGridAdapter;
import com.ixdelin.mobile.module.common.helper.NameMaskUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.reverse.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.CommentViewHolder> {
    private Context context;
    private List<Comment> comments;

    /**
     * The list is stored as given, and getItemCount calls size on it, so it must not be null.
     */
    public CommentAdapter2(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mreserve_item_review, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        final Comment comment = comments.get(position);
        // The score goes straight to the RatingBar, which draws it as filled stars.
        holder.ratingBar.setRating(comment.getScore());
        // Anonymous reviews show the name returned by NameMaskUtils.maskName; others show it
        // unchanged.
        if (comment.isAnonymous())
            holder.userName.setText(NameMaskUtils.maskName(comment.getUserName()));
        else
            holder.userName.setText(comment.getUserName());
        holder.content.setText(comment.getContent());
        // getCreatedAt is read as milliseconds since the epoch, as the Date constructor expects,
        // and the formatter renders it in the device's default time zone.
        Date date = new Date(comment.getCreatedAt());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.reviewTime.setText(formatter.format(date));
        // The attribute line is hidden when its text is null or empty.
        if (TextUtils.isEmpty(comment.getProCustomAttrInfo())) {
            holder.customAttr.setVisibility(View.GONE);
        } else {
            holder.customAttr.setVisibility(View.VISIBLE);
            holder.customAttr.setText(comment.getProCustomAttrInfo());
        }

        // A null or empty picture list hides the grid; otherwise a new ImageGridAdapter is set for
        // this review's pictures.
        if (comment.getPics() == null || comment.getPics().size() == 0) {
            holder.picGrid.setVisibility(View.GONE);
        } else {
            holder.picGrid.setVisibility(View.VISIBLE);
            holder.picGrid.setAdapter(new ImageGridAdapter(context, comment.getPics()));
            holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                    // Putting the Comment into the intent means Comment is Serializable or
                    // Parcelable, since those are the putExtra overloads that accept objects.
                    intent.putExtra("comment", comment);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }

        if (TextUtils.isEmpty(comment.getBusinessReply())) {
            holder.businessReply.setVisibility(View.GONE);
        } else {
            holder.businessReply.setVisibility(View.VISIBLE);
            // The reply is inserted into the text_business_reply string resource through
            // String.format, so that template carries the placeholder for it.
            holder.businessReply.setText(String.format(context.getString(R.string.text_business_reply), comment.getBusinessReply()));
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the outer class can still read their
     * private fields.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private RatingBar ratingBar;
        private TextView userName;
        private TextView content;
        private TextView reviewTime;
        private TextView customAttr;
        private NoScrollGridView picGrid;
        private TextView businessReply;

        public CommentViewHolder(View view) {
            super(view);
            ratingBar = view.findViewById(R.id.rating);
            userName = view.findViewById(R.id.username);
            content = view.findViewById(R.id.content);
            reviewTime = view.findViewById(R.id.review_time);
            customAttr = view.findViewById(R.id.custom_attr);
            picGrid = view.findViewById(R.id.item_comment_pics);
            businessReply = view.findViewById(R.id.tv_business_comment);
        }
    }
}
