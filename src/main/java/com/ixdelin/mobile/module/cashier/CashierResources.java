package com.ixdelin.mobile.module.cashier;

/**
 * Resource ids of this module, mirroring R.
 */
public final class CashierResources {
    public static final class ColorRes {
        public static final int r_color_assist_3 = R.color.r_color_assist_3;
        public static final int r_color_major = R.color.r_color_major;
        public static final int text_color_high_light = R.color.text_color_high_light;
    }

    public static final class DrawableRes {
        public static final int shape_cashier_input_item = R.drawable.shape_cashier_input_item;
        public static final int shape_cashier_input_item_selected = R.drawable.shape_cashier_input_item_selected;
    }

    public static final class IdRes {
        public static final int item_order_product_title = R.id.item_order_product_title;
        public static final int iv_icon = R.id.iv_icon;
        public static final int ll = R.id.ll;
        public static final int order_btn_1 = R.id.order_btn_1;
        public static final int order_btn_2 = R.id.order_btn_2;
        public static final int order_btn_3 = R.id.order_btn_3;
        public static final int rl_order = R.id.rl_order;
        public static final int tv1 = R.id.tv1;
        public static final int tv2 = R.id.tv2;
        public static final int tv_key = R.id.tv_key;
        public static final int tv_order_no = R.id.tv_order_no;
        public static final int tv_order_product_price = R.id.tv_order_product_price;
        public static final int tv_order_state = R.id.tv_order_state;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_value = R.id.tv_value;
    }

    public static final class LayoutRes {
        public static final int mcashier_item_order = R.layout.mcashier_item_order;
        public static final int mcashier_view_detail_item = R.layout.mcashier_view_detail_item;
        public static final int mcashier_view_input_item = R.layout.mcashier_view_input_item;
    }

    public static final class StringRes {
        public static final int activity_my_order_total = R.string.activity_my_order_total;
        public static final int cashier_fast_input_money = R.string.cashier_fast_input_money;
        public static final int cashier_transition_name = R.string.cashier_transition_name;
        public static final int mcashier_order_close = R.string.mcashier_order_close;
        public static final int mcashier_order_detail_contact = R.string.mcashier_order_detail_contact;
        public static final int mcashier_order_detail_merchant_info = R.string.mcashier_order_detail_merchant_info;
        public static final int mcashier_order_detail_merchant_phone = R.string.mcashier_order_detail_merchant_phone;
        public static final int mcashier_order_detail_orderid = R.string.mcashier_order_detail_orderid;
        public static final int mcashier_order_detail_per_prices = R.string.mcashier_order_detail_per_prices;
        public static final int mcashier_order_detail_phone = R.string.mcashier_order_detail_phone;
        public static final int mcashier_order_detail_real_pay = R.string.mcashier_order_detail_real_pay;
        public static final int mcashier_order_detail_sales = R.string.mcashier_order_detail_sales;
        public static final int mcashier_order_detail_time = R.string.mcashier_order_detail_time;
        public static final int mcashier_order_no = R.string.mcashier_order_no;
        public static final int mcashier_order_ok = R.string.mcashier_order_ok;
        public static final int mcashier_order_wait_pay = R.string.mcashier_order_wait_pay;
    }
}
