/*
 * Lists cashier orders through a view-holder adapter. getView fills each row with the order
 * number, the tinted icon, the name, the paid amount and the time, and it picks which of three
 * action buttons to show from the order status. Button taps go up as a position plus an action
 * code through the optional CashierOrderListener. Tapping the order area opens the detail screen
 * with the order sent as JSON and a shared-element transition on the icon.
 */
package com.ixdelin.mobile.module.cashier.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.cashier.CashierOrderListener;
import com.ixdelin.mobile.module.cashier.R;
import com.ixdelin.mobile.module.cashier.activities.CashierOrderDetailActivity;
import com.ixdelin.mobile.module.common.helper.DateUtils;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;

import java.util.List;

public class CashierOrderAdapter extends BaseAdapter
{
    private Activity activity;
    private List<CashierCreateInfo> orders;
    private CashierOrderListener listener;

    public CashierOrderAdapter(Activity activity, List<CashierCreateInfo> orders)
    {
        this.activity = activity;
        this.orders = orders;
    }

    /**
     * Optional: while no listener is set, notifyOrderAction drops button taps without effect.
     */
    public void setOnOrderActionListener(CashierOrderListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty and gives zero rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position)
    {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        OrderViewHolder holder;
        // Only a new row inflates the layout and looks up its views. Recycled rows reuse the
        // holder stored in the tag, which is why every field below is set again on each bind.
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.mcashier_item_order, null);
            holder = new OrderViewHolder();
            holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.orderLayout = (RelativeLayout) convertView.findViewById(R.id.rl_order);
            //Order Info
            holder.titleText = (TextView) convertView.findViewById(R.id.item_order_product_title);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_order_product_price);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            //Order Action
            holder.payButton = (Button) convertView.findViewById(R.id.order_btn_1);
            holder.secondButton = (Button) convertView.findViewById(R.id.order_btn_2);
            holder.thirdButton = (Button) convertView.findViewById(R.id.order_btn_3);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else
        {
            holder = (OrderViewHolder) convertView.getTag();
        }

        final CashierCreateInfo info = orders.get(position);
        holder.orderNoText.setText(String.format(activity.getResources().getString(R.string.mcashier_order_no), info.getBillNum()));

        // mutate() gives this row its own drawable state, so the highlight color filter does not
        // spread to other views that share the same drawable resource.
        Drawable iconDrawable = holder.icon.getDrawable().mutate();
        iconDrawable.setColorFilter(activity.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
        holder.icon.setImageDrawable(iconDrawable);

        // All buttons are hidden first because a recycled row may still show the buttons of
        // another status. A status outside 1 to 4 ends with no button visible.
        holder.payButton.setVisibility(View.GONE);
        holder.secondButton.setVisibility(View.GONE);
        holder.thirdButton.setVisibility(View.GONE);
        // Status 1 shows the wait-pay text with the pay and second buttons. Status 2 shows the
        // done text with the third button, and statuses 3 and 4 share the closed text with the
        // third button.
        switch (info.getStatus())
        {
            case 1:
                holder.stateText.setText(activity.getResources().getString(R.string.mcashier_order_wait_pay));
                holder.payButton.setVisibility(View.VISIBLE);
                holder.secondButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.stateText.setText(activity.getResources().getString(R.string.mcashier_order_ok));
                holder.thirdButton.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                holder.stateText.setText(activity.getResources().getString(R.string.mcashier_order_close));
                holder.thirdButton.setVisibility(View.VISIBLE);
                break;
        }

        // Listeners are assigned again on every bind, so the captured position always matches the
        // order now shown in this recycled row. The pay button sends action 2, the second button 1
        // and the third button 0.
        holder.payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyOrderAction(position, 2);
            }
        });

        holder.secondButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyOrderAction(position, 1);
            }
        });

        holder.thirdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyOrderAction(position, 0);
            }
        });

        holder.orderLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The whole order is serialized with Gson under the "cashierOrder" extra, so the
                // detail screen receives a JSON copy, not this object.
                Intent intent = new Intent(activity, CashierOrderDetailActivity.class);
                String json = new Gson().toJson(info);
                intent.putExtra("cashierOrder", json);

                ActivityOptionsCompat options =
                        ActivityOptionsCompat
                                .makeSceneTransitionAnimation(activity, holder.icon, activity.getString(R.string.cashier_transition_name));
                // Starts with request code 0, so any result comes back to the hosting activity.
                // The transition name string must match the shared view's name on the target
                // screen.
                ActivityCompat.startActivityForResult(activity, intent, 0, options.toBundle());
            }
        });

        holder.titleText.setText(info.getCashierName());
        holder.priceText.setText(String.format(activity.getResources().getString(R.string.activity_my_order_total), DensityUtils2.formatAmount(info.getPayPrice())));
        holder.timeText.setText(DateUtils.formatDate(info.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));

        DensityUtils2.applyPriceStyle(holder.priceText);

        return convertView;
    }

    private void notifyOrderAction(int position, int action)
    {
        if (listener != null)
        {
            listener.onOrderAction(position, action);
        }
    }

    /**
     * Caches the row's views in the convertView tag, so findViewById runs only once for each
     * inflated row.
     */
    static class OrderViewHolder
    {
        public TextView orderNoText;
        public TextView stateText;
        public RelativeLayout orderLayout;
        public ImageView icon;
        public TextView titleText;
        public TextView priceText;
        public TextView timeText;
        public Button payButton;
        public Button secondButton;
        public Button thirdButton;
    }
}
