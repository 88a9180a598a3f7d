/*
 * Lists waiters in a RecyclerView with a round avatar, name and phone. A check icon marks the
 * waiter whose id equals the selectedId given at construction. A tap on a row reports its layout
 * position to the listener set through setOnItemClickListener, and the adapter itself never
 * changes selectedId.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.listener.ItemClickListener;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.Waiter;

import java.util.List;

public class WaiterAdapter extends RecyclerView.Adapter<WaiterAdapter.WaiterViewHolder> {

    private Context context;
    private List<Waiter> waiters;
    private ItemClickListener listener;
    /**
     * Overwritten by the constructor; a value that no waiter's id equals leaves every row
     * unmarked.
     */
    private int selectedId = -1;

    public WaiterAdapter(Context context, List<Waiter> waiters, int selectedId) {
        this.waiters = waiters;
        this.context = context;
        this.selectedId = selectedId;
    }

    @Override
    public WaiterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WaiterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_waiter, parent, false));
    }

    @Override
    public void onBindViewHolder(WaiterViewHolder holder, int position) {
        Waiter waiter = waiters.get(position);
        // Loads a 60 by 60 cropped thumbnail, kept out of the memory cache, with the
        // ic_timeline_head image as placeholder and error image.
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, waiter.getAccountImage(), 60, 60))
                .skipMemoryCache(true)
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head)
                .circleCrop()
                .into(holder.avatar);

        holder.phoneText.setText(waiter.getPhone());
        holder.nameText.setText(waiter.getUsername());
        // Both branches set visibility because holders are recycled; GONE also frees the icon's
        // space.
        if (waiter.getId() == selectedId) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return waiters.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class WaiterViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private ImageView chooseIcon;
        private TextView nameText;
        private TextView phoneText;

        public WaiterViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv);
            chooseIcon = (ImageView) itemView.findViewById(R.id.iv_choose);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);

            // listener is read at tap time, so one set after binding still works, and taps do
            // nothing until it is set. getLayoutPosition gives the row's place in the current
            // layout, which can lag behind adapter changes not yet laid out.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(WaiterViewHolder.this.getLayoutPosition());
                    }
                }
            });
        }
    }

}
