package com.ixdelin.mobile.module.reverse;

/**
 * Reservation resource ids as the code names them; each field is the R field of the same name.
 */
public class ReserveResource {
    public static final class Layout {
        public static final int mreserve_item_comment = R.layout.mreserve_item_comment;
        public static final int mreserve_item_waiter = R.layout.mreserve_item_waiter;
    }

    public static final class Id {
        public static final int iv_order_icon = R.id.iv_order_icon;
        public static final int item_order_title = R.id.item_order_title;
        public static final int tv_order_address = R.id.tv_order_address;
        public static final int tv_order_time = R.id.tv_order_time;
        public static final int item_comment_rate = R.id.item_comment_rate;
        public static final int item_comment_edit = R.id.item_comment_edit;
        public static final int item_comment_edit_count = R.id.item_comment_edit_count;
        public static final int item_comment_pics = R.id.item_comment_pics;
        public static final int iv = R.id.iv;
        public static final int iv_choose = R.id.iv_choose;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_phone = R.id.tv_phone;
    }

    /** Mipmaps, as R.mipmap. */
    public static final class DrawableRes {
        public static final int def_item = R.mipmap.def_item;
        public static final int ic_timeline_head = R.mipmap.ic_timeline_head;
    }

    public static final class StringRes {
        public static final int activity_reserve_order_time = R.string.activity_reserve_order_time;
        public static final int re_fragment_reserve_order_time = R.string.re_fragment_reserve_order_time;
    }
}
