package com.ixdelin.mobile.module.business;

/**
 * Resource ids of this module, mirroring R.
 */
public final class BusinessResources {
    public static final class AnimRes {
        public static final int scale_bounce = R.anim.scale_bounce;
    }

    public static final class BackgroundRes {
        public static final int bg_custom_shop_tab = R.drawable.bg_custom_shop_tab;
        public static final int bg_custom_shop_tab_normal = R.drawable.bg_custom_shop_tab_normal;
    }

    public static final class BoolRes {
        public static final int hideHomeCart = R.bool.hideHomeCart;
        public static final int mini_program_share_is_new = R.bool.mini_program_share_is_new;
        public static final int supplyChain = R.bool.supplyChain;
        public static final int zoneSupport = R.bool.zoneSupport;
    }

    public static final class ColorRes {
        public static final int color_primary = R.color.color_primary;
        public static final int hot_sale = R.color.hot_sale;
        public static final int normal_font_color = R.color.normal_font_color;
        public static final int prepare_stock = R.color.prepare_stock;
        public static final int r_color_major = R.color.r_color_major;
        public static final int r_color_minor = R.color.r_color_minor;
        public static final int recommend = R.color.recommend;
        public static final int scare_buying = R.color.scare_buying;
        public static final int special_offer = R.color.special_offer;
        public static final int text_color_high_light = R.color.text_color_high_light;
        public static final int white = R.color.white;
    }

    public static final class DrawableRes {
        public static final int bg_b2b2c_shop = R.drawable.bg_b2b2c_shop;
        public static final int def_item = R.drawable.def_item;
        public static final int def_item_details = R.drawable.def_item_details;
        public static final int ic_back = R.drawable.ic_back;
        public static final int ic_layout_type_grid = R.drawable.ic_layout_type_grid;
        public static final int ic_layout_type_list = R.drawable.ic_layout_type_list;
        public static final int ic_shop_home_collection = R.drawable.ic_shop_home_collection;
        public static final int ic_shop_home_uncollection = R.drawable.ic_shop_home_uncollection;
        public static final int item_recharge_normal = R.drawable.item_recharge_normal;
        public static final int item_recharge_selected_two = R.drawable.item_recharge_selected_two;
        public static final int user_bg = R.drawable.user_bg;
    }

    public static final class IdRes {
        public static final int asv_search_order_count = R.id.asv_search_order_count;
        public static final int asv_search_order_price = R.id.asv_search_order_price;
        public static final int avatar = R.id.avatar;
        public static final int brand_bg = R.id.brand_bg;
        public static final int btn_easy_pay = R.id.btn_easy_pay;
        public static final int card_view = R.id.card_view;
        public static final int cart = R.id.cart;
        public static final int cart_layout = R.id.cart_layout;
        public static final int cart_num = R.id.cart_num;
        public static final int category_content_container = R.id.category_content_container;
        public static final int check_member_agreement = R.id.check_member_agreement;
        public static final int container = R.id.container;
        public static final int custom_container = R.id.custom_container;
        public static final int custom_favor = R.id.custom_favor;
        public static final int custom_layout_activity = R.id.custom_layout_activity;
        public static final int custom_layout_introduction = R.id.custom_layout_introduction;
        public static final int custom_layout_product = R.id.custom_layout_product;
        public static final int custom_layout_select = R.id.custom_layout_select;
        public static final int custom_line_activity = R.id.custom_line_activity;
        public static final int custom_line_introduction = R.id.custom_line_introduction;
        public static final int custom_line_product = R.id.custom_line_product;
        public static final int custom_line_select = R.id.custom_line_select;
        public static final int custom_product_order_tab = R.id.custom_product_order_tab;
        public static final int custom_share = R.id.custom_share;
        public static final int custom_tab_layout = R.id.custom_tab_layout;
        public static final int custom_tv_activity = R.id.custom_tv_activity;
        public static final int custom_tv_introduction = R.id.custom_tv_introduction;
        public static final int custom_tv_product = R.id.custom_tv_product;
        public static final int custom_tv_select = R.id.custom_tv_select;
        public static final int easy_des = R.id.easy_des;
        public static final int easy_title = R.id.easy_title;
        public static final int empty = R.id.empty;
        public static final int item_point_detail_event = R.id.item_point_detail_event;
        public static final int item_point_detail_time = R.id.item_point_detail_time;
        public static final int item_point_detail_title = R.id.item_point_detail_title;
        public static final int iv_bg = R.id.iv_bg;
        public static final int iv_item_member_level_bg = R.id.iv_item_member_level_bg;
        public static final int iv_layout_type = R.id.iv_layout_type;
        public static final int layout_agreement = R.id.layout_agreement;
        public static final int layout_item_member_level = R.id.layout_item_member_level;
        public static final int layout_member_by_mall_info = R.id.layout_member_by_mall_info;
        public static final int layout_member_phone = R.id.layout_member_phone;
        public static final int layout_shop_member_fee = R.id.layout_shop_member_fee;
        public static final int layout_shop_voucher_count = R.id.layout_shop_voucher_count;
        public static final int layout_title = R.id.layout_title;
        public static final int pic = R.id.pic;
        public static final int ppiv_member_card = R.id.ppiv_member_card;
        public static final int price = R.id.price;
        public static final int product_label = R.id.product_label;
        public static final int progress_bar = R.id.progress_bar;
        public static final int rating = R.id.rating;
        public static final int recycler = R.id.recycler;
        public static final int recycler_second = R.id.recycler_second;
        public static final int recycler_third = R.id.recycler_third;
        public static final int recycler_view = R.id.recycler_view;
        public static final int recycler_view_voucher = R.id.recycler_view_voucher;
        public static final int recyclerview = R.id.recyclerview;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int rl_search_order = R.id.rl_search_order;
        public static final int score = R.id.score;
        public static final int simple_empty = R.id.simple_empty;
        public static final int simple_type_recycler = R.id.simple_type_recycler;
        public static final int simple_viewpager = R.id.simple_viewpager;
        public static final int smart_refresh_layout = R.id.smart_refresh_layout;
        public static final int store_info_area = R.id.store_info_area;
        public static final int sub_title = R.id.sub_title;
        public static final int support = R.id.support;
        public static final int tab_layout_normal_bg = R.id.tab_layout_normal_bg;
        public static final int tab_layout_type = R.id.tab_layout_type;
        public static final int tab_normal = R.id.tab_normal;
        public static final int tab_price = R.id.tab_price;
        public static final int tab_price_bg = R.id.tab_price_bg;
        public static final int tab_sale_count = R.id.tab_sale_count;
        public static final int tab_sale_count_bg = R.id.tab_sale_count_bg;
        public static final int tabs = R.id.tabs;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_agreement = R.id.tv_agreement;
        public static final int tv_chain_store_search = R.id.tv_chain_store_search;
        public static final int tv_item_member_level_duration_time = R.id.tv_item_member_level_duration_time;
        public static final int tv_item_member_level_name = R.id.tv_item_member_level_name;
        public static final int tv_item_recharge_gold = R.id.tv_item_recharge_gold;
        public static final int tv_item_recharge_money = R.id.tv_item_recharge_money;
        public static final int tv_item_recharge_unit = R.id.tv_item_recharge_unit;
        public static final int tv_member_agreement = R.id.tv_member_agreement;
        public static final int tv_member_phone = R.id.tv_member_phone;
        public static final int tv_sale_out_label = R.id.tv_sale_out_label;
        public static final int tv_search_order_count = R.id.tv_search_order_count;
        public static final int tv_search_order_def = R.id.tv_search_order_def;
        public static final int tv_search_order_price = R.id.tv_search_order_price;
        public static final int tv_shop_fee = R.id.tv_shop_fee;
        public static final int tv_shop_voucher_count = R.id.tv_shop_voucher_count;
        public static final int tv_store_location = R.id.tv_store_location;
        public static final int tv_store_name = R.id.tv_store_name;
        public static final int vertical_list_container = R.id.vertical_list_container;
    }

    public static final class LayoutRes {
        public static final int mbusiness_easy_to_buy = R.layout.mbusiness_easy_to_buy;
        public static final int mbusiness_frag_shop_recomment = R.layout.mbusiness_frag_shop_recomment;
        public static final int mbusiness_fragment_custom_shop_category = R.layout.mbusiness_fragment_custom_shop_category;
        public static final int mbusiness_fragment_shop_category_first = R.layout.mbusiness_fragment_shop_category_first;
        public static final int mbusiness_fragment_shop_category_second = R.layout.mbusiness_fragment_shop_category_second;
        public static final int mbusiness_fragment_shop_category_third = R.layout.mbusiness_fragment_shop_category_third;
        public static final int mbusiness_fragment_shop_home = R.layout.mbusiness_fragment_shop_home;
        public static final int mbusiness_fragment_shop_member = R.layout.mbusiness_fragment_shop_member;
        public static final int mbusiness_fragment_shop_product = R.layout.mbusiness_fragment_shop_product;
        public static final int mbusiness_fragment_simple_product = R.layout.mbusiness_fragment_simple_product;
        public static final int mbusiness_fragment_voucher_center_root = R.layout.mbusiness_fragment_voucher_center_root;
        public static final int mbusiness_item_area_brand = R.layout.mbusiness_item_area_brand;
        public static final int mbusiness_item_area_product_big = R.layout.mbusiness_item_area_product_big;
        public static final int mbusiness_item_area_product_small = R.layout.mbusiness_item_area_product_small;
        public static final int mbusiness_item_home_product_advert = R.layout.mbusiness_item_home_product_advert;
        public static final int mbusiness_item_home_product_mall = R.layout.mbusiness_item_home_product_mall;
        public static final int mbusiness_item_points_detail = R.layout.mbusiness_item_points_detail;
        public static final int mbusiness_item_product_big_one = R.layout.mbusiness_item_product_big_one;
        public static final int mbusiness_item_product_panic_more = R.layout.mbusiness_item_product_panic_more;
        public static final int mbusiness_item_product_small_one = R.layout.mbusiness_item_product_small_one;
        public static final int mbusiness_item_product_two = R.layout.mbusiness_item_product_two;
        public static final int mbusiness_item_shop_home_voucher = R.layout.mbusiness_item_shop_home_voucher;
        public static final int mbusiness_item_third_category_child_view = R.layout.mbusiness_item_third_category_child_view;
        public static final int mbusiness_member_in_mall_balance_detail = R.layout.mbusiness_member_in_mall_balance_detail;
        public static final int mbusiness_shop_first_page = R.layout.mbusiness_shop_first_page;
        public static final int mbusiness_shop_fragment_activity = R.layout.mbusiness_shop_fragment_activity;
        public static final int mchainstores_dialog_progress = R.layout.mchainstores_dialog_progress;
        public static final int mchainstores_fragment_shop_type_custom = R.layout.mchainstores_fragment_shop_type_custom;
        public static final int mcommon_dialog_progress_new = R.layout.mcommon_dialog_progress_new;
    }

    public static final class ShapeRes {
        public static final int horizontal_divider = R.drawable.horizontal_divider;
    }

    public static final class StringRes {
        public static final int account_shop_deposit = R.string.account_shop_deposit;
        public static final int activity_balance_detail_balance_from_mall = R.string.activity_balance_detail_balance_from_mall;
        public static final int activity_balance_detail_balance_in = R.string.activity_balance_detail_balance_in;
        public static final int activity_balance_detail_balance_in_mall = R.string.activity_balance_detail_balance_in_mall;
        public static final int activity_balance_detail_balance_in_mall_sub = R.string.activity_balance_detail_balance_in_mall_sub;
        public static final int activity_balance_detail_balance_in_sub = R.string.activity_balance_detail_balance_in_sub;
        public static final int activity_balance_detail_balance_out = R.string.activity_balance_detail_balance_out;
        public static final int activity_balance_detail_change_return = R.string.activity_balance_detail_change_return;
        public static final int activity_balance_detail_goods_return = R.string.activity_balance_detail_goods_return;
        public static final int activity_balance_detail_group_discount_return = R.string.activity_balance_detail_group_discount_return;
        public static final int activity_balance_detail_group_failed_return = R.string.activity_balance_detail_group_failed_return;
        public static final int activity_balance_detail_integral_in = R.string.activity_balance_detail_integral_in;
        public static final int activity_balance_detail_purchase_out = R.string.activity_balance_detail_purchase_out;
        public static final int activity_balance_detail_refund = R.string.activity_balance_detail_refund;
        public static final int activity_balance_detail_repair_return = R.string.activity_balance_detail_repair_return;
        public static final int activity_balance_detail_user_cancel_order = R.string.activity_balance_detail_user_cancel_order;
        public static final int activity_points_detail_reserve_cancel_get = R.string.activity_points_detail_reserve_cancel_get;
        public static final int activity_product_detail_server_error = R.string.activity_product_detail_server_error;
        public static final int activity_txt_all = R.string.activity_txt_all;
        public static final int app_id = R.string.app_id;
        public static final int bbc_rate_format = R.string.bbc_rate_format;
        public static final int bbc_shop_view_need_higher_level = R.string.bbc_shop_view_need_higher_level;
        public static final int bbc_shop_view_need_login = R.string.bbc_shop_view_need_login;
        public static final int business_mall_join_mall_member = R.string.business_mall_join_mall_member;
        public static final int business_mall_mall_member_income = R.string.business_mall_mall_member_income;
        public static final int business_mall_member_balance_detail = R.string.business_mall_member_balance_detail;
        public static final int business_mall_member_recharge_money = R.string.business_mall_member_recharge_money;
        public static final int cancel = R.string.cancel;
        public static final int community_purchase_refund = R.string.community_purchase_refund;
        public static final int community_recommend_purchase_income = R.string.community_recommend_purchase_income;
        public static final int community_recommend_purchase_refund = R.string.community_recommend_purchase_refund;
        public static final int dialog_confirm = R.string.dialog_confirm;
        public static final int in_out_detail_balance_group_award = R.string.in_out_detail_balance_group_award;
        public static final int in_out_detail_balance_train_award = R.string.in_out_detail_balance_train_award;
        public static final int in_out_detail_balance_train_minus = R.string.in_out_detail_balance_train_minus;
        public static final int in_out_detail_integral_group_award = R.string.in_out_detail_integral_group_award;
        public static final int in_out_detail_integral_train_award = R.string.in_out_detail_integral_train_award;
        public static final int load_more_text = R.string.load_more_text;
        public static final int maccount_admin_add = R.string.maccount_admin_add;
        public static final int maccount_admin_minus = R.string.maccount_admin_minus;
        public static final int maccount_distribute_community_profit = R.string.maccount_distribute_community_profit;
        public static final int maccount_distribute_get = R.string.maccount_distribute_get;
        public static final int maccount_distribute_get_cancel = R.string.maccount_distribute_get_cancel;
        public static final int maccount_distribute_new_group_distribute_remove = R.string.maccount_distribute_new_group_distribute_remove;
        public static final int maccount_float_return = R.string.maccount_float_return;
        public static final int maccount_group_distribute_get = R.string.maccount_group_distribute_get;
        public static final int maccount_poundage_out = R.string.maccount_poundage_out;
        public static final int maccount_poundage_out_cancel = R.string.maccount_poundage_out_cancel;
        public static final int maccount_share_get = R.string.maccount_share_get;
        public static final int maccount_share_get_cancel = R.string.maccount_share_get_cancel;
        public static final int maccount_system_excel_import_minus = R.string.maccount_system_excel_import_minus;
        public static final int maccount_system_excel_import_plus = R.string.maccount_system_excel_import_plus;
        public static final int maccount_unknown_type = R.string.maccount_unknown_type;
        public static final int mcommon_locate_fail = R.string.mcommon_locate_fail;
        public static final int mcommon_locate_not_enalbe = R.string.mcommon_locate_not_enalbe;
        public static final int member_authorization_agreement = R.string.member_authorization_agreement;
        public static final int member_rules = R.string.member_rules;
        public static final int pre_sell_title = R.string.pre_sell_title;
        public static final int pro_empty_view_no_category = R.string.pro_empty_view_no_category;
        public static final int product_prepare_stock = R.string.product_prepare_stock;
        public static final int product_price = R.string.product_price;
        public static final int product_subscript_hot = R.string.product_subscript_hot;
        public static final int product_subscript_panic = R.string.product_subscript_panic;
        public static final int product_subscript_recommend = R.string.product_subscript_recommend;
        public static final int product_subscript_special = R.string.product_subscript_special;
        public static final int region_agent_balance_income = R.string.region_agent_balance_income;
        public static final int server_error = R.string.server_error;
        public static final int shopping_guide_income = R.string.shopping_guide_income;
        public static final int shopping_guide_refund = R.string.shopping_guide_refund;
        public static final int text_merchant_recommend_money = R.string.text_merchant_recommend_money;
        public static final int toast_favor_add_fail = R.string.toast_favor_add_fail;
        public static final int toast_favor_add_success = R.string.toast_favor_add_success;
        public static final int toast_favor_cancel_fail = R.string.toast_favor_cancel_fail;
        public static final int toast_favor_cancel_success = R.string.toast_favor_cancel_success;
    }
}
