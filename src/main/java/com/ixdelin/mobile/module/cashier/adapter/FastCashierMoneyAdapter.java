/*
 * Shows preset cash amounts as selectable RecyclerView tiles and tracks one selected position.
 * Binding turns each amount into a short label with an optional remark and styles the tile as
 * selected or not. A tap records the new selection, redraws every tile, then reports the position
 * to the optional ItemClickListener.
 */
package com.ixdelin.mobile.module.cashier.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cashier.R;
import com.ixdelin.mobile.module.cashier.models.FastCashierMoney;
import com.ixdelin.mobile.module.common.listener.ItemClickListener;
import com.ixdelin.mobile.module.common.helper.PriceFormatter;

import java.util.List;

public class FastCashierMoneyAdapter extends RecyclerView.Adapter<FastCashierMoneyAdapter.FastCashierMoneyViewHolder> {

    private List<FastCashierMoney> moneyList;
    /**
     * -1 means no tile is selected, since no adapter position equals it.
     */
    private int selectedPosition = -1;
    private ItemClickListener listener;

    public FastCashierMoneyAdapter(List<FastCashierMoney> moneyList) {
        this.moneyList = moneyList;
    }

    /**
     * Redraws the whole list, so both the previous and the new selection are restyled. Any int is
     * accepted, and a value outside the list simply leaves nothing highlighted.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public FastCashierMoneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcashier_view_input_item, null);
        return new FastCashierMoneyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FastCashierMoneyViewHolder holder, int position) {
        FastCashierMoney money = moneyList.get(position);
        // The formatted price is shortened before it goes into the amount template: ".00" is
        // removed when the text ends with it, then all commas are dropped. A formatted "1,200.00"
        // becomes "1200", while "12.50" stays "12.50".
        String head = PriceFormatter.formatPrice(money.getAmount());

        // 去掉小数点
        if (head.endsWith(".00")) {
            head = head.replace(".00", "");
        }

        if(head.contains(",")){
            head = head.replace(",","");
        }

        head = String.format(holder.amountText.getResources().getString(R.string.cashier_fast_input_money), head);
        holder.amountText.setText(head);

        // A null or empty remark hides the second line. A non-empty one makes it visible again,
        // which matters for recycled holders.
        if (TextUtils.isEmpty(money.getRemark())) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(money.getRemark());
        }

        // Both branches set the background and both text colors, so a recycled tile never keeps
        // the look of the other state.
        if (position == selectedPosition) {
            // 选中项状态
            holder.layout.setBackgroundResource(R.drawable.shape_cashier_input_item_selected);
            holder.amountText.setTextColor(holder.amountText.getResources().getColor(R.color.text_color_high_light));
            holder.remarkText.setTextColor(holder.amountText.getResources().getColor(R.color.text_color_high_light));
        } else {
            // 非选中项状态
            holder.layout.setBackgroundResource(R.drawable.shape_cashier_input_item);
            holder.amountText.setTextColor(holder.amountText.getResources().getColor(R.color.r_color_major));
            holder.remarkText.setTextColor(holder.amountText.getResources().getColor(R.color.r_color_assist_3));
        }
    }

    @Override
    public int getItemCount() {
        return moneyList == null ? 0 : moneyList.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    class FastCashierMoneyViewHolder extends RecyclerView.ViewHolder {

        TextView amountText;

        TextView remarkText;

        LinearLayout layout;

        public FastCashierMoneyViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll);
            amountText = (TextView) itemView.findViewById(R.id.tv1);
            remarkText = (TextView) itemView.findViewById(R.id.tv2);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the tile's position as currently laid out. The
                    // selection is updated before the listener runs, so the highlight change has
                    // already been requested when the listener is called.
                    int position = getLayoutPosition();
                    setSelectedPosition(position);

                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
