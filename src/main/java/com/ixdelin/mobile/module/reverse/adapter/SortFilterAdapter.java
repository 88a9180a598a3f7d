/*
 * Presents sort options as a single-choice list, highlighting the option at selectedPosition with
 * the accent colour and a check icon. The selection changes in two ways. A tap moves it only when
 * a listener is registered and then reports the position. setSelectedPosition lets the owner move
 * it without a tap. Both paths rebind all rows.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveSortBean;

import java.util.List;

public class SortFilterAdapter extends RecyclerView.Adapter<SortFilterAdapter.SortFilterViewHolder> {

    private Context context;
    private List<ReserveSortBean> sortBeans;
    private OnItemClickListener listener;
    /**
     * -1 or any index past the end highlights no option.
     */
    private int selectedPosition;

    public SortFilterAdapter(Context context, List<ReserveSortBean> sortBeans, int selectedPosition) {
        this.context = context;
        this.sortBeans = sortBeans;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public SortFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as CategoryFilterAdapter, with tv_name and iv_selected, so sort
        // and category filters look alike.
        return new SortFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_category_filter, null));
    }

    @Override
    public void onBindViewHolder(SortFilterViewHolder holder, int position) {
        ReserveSortBean sortBean = sortBeans.get(position);
        holder.nameText.setText(sortBean.getName());
        // Both branches set colour and icon visibility, so a recycled row never keeps a stale
        // check mark.
        if (position == selectedPosition) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.selectedIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return sortBeans != null && !sortBeans.isEmpty() ? sortBeans.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call the listener, so setting the selection this way causes no click callback.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class SortFilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView selectedIcon;

        public SortFilterViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            selectedIcon = (ImageView) v.findViewById(R.id.iv_selected);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Skipped entirely when no listener is set, so the highlight follows taps
                        // only once a listener exists.
                        selectedPosition = getLayoutPosition();
                        notifyDataSetChanged();
                        listener.onItemClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }
}
