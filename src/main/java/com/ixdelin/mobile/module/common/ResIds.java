package com.ixdelin.mobile.module.common;

/**
 * Common resource ids as the code names them; each field is the R field of the same name.
 */
public class ResIds {
    public static final class layout {
        public static final int mcommon_dialog_product_filter = R.layout.mcommon_dialog_product_filter;
        public static final int mcommon_dialog_product_filter_category = R.layout.mcommon_dialog_product_filter_category;
        public static final int mcommon_dialog_product_filter_tag = R.layout.mcommon_dialog_product_filter_tag;
        public static final int mcommon_dialog_progress_new = R.layout.mcommon_dialog_progress_new;
        public static final int mcommon_dialog_share = R.layout.mcommon_dialog_share;
        public static final int mcommon_item_filter_tag_group = R.layout.mcommon_item_filter_tag_group;
        public static final int mcommon_item_filter_tag_group_tag = R.layout.mcommon_item_filter_tag_group_tag;
        public static final int mcommon_item_head_first_category = R.layout.mcommon_item_head_first_category;
        public static final int mcommon_item_head_second_category = R.layout.mcommon_item_head_second_category;
        public static final int mcommon_popup_member_dialog = R.layout.mcommon_popup_member_dialog;
        public static final int mcommon_recyclerview_footer = R.layout.mcommon_recyclerview_footer;
        public static final int view_share_item = R.layout.view_share_item;
    }

    public static final class id {
        public static final int cancel = R.id.cancel;
        public static final int category_back = R.id.category_back;
        public static final int close = R.id.close;
        public static final int contain = R.id.contain;
        public static final int container = R.id.container;
        public static final int earning_desc = R.id.earning_desc;
        public static final int earning_title = R.id.earning_title;
        public static final int empty = R.id.empty;
        public static final int first_category_arrow = R.id.first_category_arrow;
        public static final int first_category_name = R.id.first_category_name;
        public static final int first_category_yes = R.id.first_category_yes;
        public static final int image_action = R.id.image_action;
        public static final int item_tag_category_label = R.id.item_tag_category_label;
        public static final int item_tag_category_name = R.id.item_tag_category_name;
        public static final int item_tag_recycler_view = R.id.item_tag_recycler_view;
        public static final int item_tag_text = R.id.item_tag_text;
        public static final int iv = R.id.iv;
        public static final int layout_balance_item = R.id.layout_balance_item;
        public static final int left_side = R.id.left_side;
        public static final int no_share = R.id.no_share;
        public static final int progress_bar = R.id.progress_bar;
        public static final int rc_share = R.id.rc_share;
        public static final int recycler_view_category = R.id.recycler_view_category;
        public static final int right_container = R.id.right_container;
        public static final int second_category_name = R.id.second_category_name;
        public static final int second_category_yes = R.id.second_category_yes;
        public static final int share_image = R.id.share_image;
        public static final int share_inner_image = R.id.share_inner_image;
        public static final int share_inner_price = R.id.share_inner_price;
        public static final int share_inner_title = R.id.share_inner_title;
        public static final int share_member = R.id.share_member;
        public static final int share_member_image = R.id.share_member_image;
        public static final int share_member_qr_code = R.id.share_member_qr_code;
        public static final int share_qr_code = R.id.share_qr_code;
        public static final int tag_category_label = R.id.tag_category_label;
        public static final int tag_category_name = R.id.tag_category_name;
        public static final int tag_ok = R.id.tag_ok;
        public static final int tag_recycler_view = R.id.tag_recycler_view;
        public static final int tag_reset = R.id.tag_reset;
        public static final int tv = R.id.tv;
        public static final int tv_item_recharge_gold = R.id.tv_item_recharge_gold;
        public static final int tv_item_recharge_money = R.id.tv_item_recharge_money;
    }

    public static final class string {
        public static final int activity_my_order_total = R.string.activity_my_order_total;
        public static final int activity_product_all_type_title = R.string.activity_product_all_type_title;
        public static final int activity_share_copy_success = R.string.activity_share_copy_success;
        public static final int activity_txt_all = R.string.activity_txt_all;
        public static final int app_id = R.string.app_id;
        public static final int app_share_channel = R.string.app_share_channel;
        public static final int app_sign_day = R.string.app_sign_day;
        public static final int balance_unit = R.string.balance_unit;
        public static final int cms_tab_homepage = R.string.cms_tab_homepage;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int dialog_confirm = R.string.dialog_confirm;
        public static final int dialog_save_photo = R.string.dialog_save_photo;
        public static final int dialog_save_success = R.string.dialog_save_success;
        public static final int distribute_share_earning_desc = R.string.distribute_share_earning_desc;
        public static final int mcommon_share = R.string.mcommon_share;
        public static final int module_cms_full_activity_class_name = R.string.module_cms_full_activity_class_name;
        public static final int module_cms_full_fragment_class_name = R.string.module_cms_full_fragment_class_name;
        public static final int module_formset_full_activity_class_name = R.string.module_formset_full_activity_class_name;
        public static final int module_formset_full_fragment_class_name = R.string.module_formset_full_fragment_class_name;
        public static final int pay_money_null = R.string.pay_money_null;
        public static final int point_not_enough_dialog_message = R.string.point_not_enough_dialog_message;
        public static final int product_share_earning = R.string.product_share_earning;
        public static final int product_share_earning_pre = R.string.product_share_earning_pre;
        public static final int qq_app_id = R.string.qq_app_id;
        public static final int share_copy_title = R.string.share_copy_title;
        public static final int share_other_title = R.string.share_other_title;
        public static final int share_qq_title = R.string.share_qq_title;
        public static final int share_social_title = R.string.share_social_title;
        public static final int share_timeline_title = R.string.share_timeline_title;
        public static final int share_wechat_mini_program = R.string.share_wechat_mini_program;
        public static final int share_wechat_title = R.string.share_wechat_title;
        public static final int share_weibo_title = R.string.share_weibo_title;
        public static final int time_days = R.string.time_days;
        public static final int umeng_android_app_channel = R.string.umeng_android_app_channel;
        public static final int umeng_android_app_key = R.string.umeng_android_app_key;
        public static final int wechat_app_id = R.string.wechat_app_id;
        public static final int wechat_app_mini_src_id = R.string.wechat_app_mini_src_id;
        public static final int weibo_app_id = R.string.weibo_app_id;
    }

    public static final class color {
        public static final int normal_font_color = R.color.normal_font_color;
        public static final int r_color_assist_5 = R.color.r_color_assist_5;
        public static final int r_color_major = R.color.r_color_major;
        public static final int shop_manjian_label = R.color.shop_manjian_label;
        public static final int text_color_black = R.color.text_color_black;
        public static final int text_color_control = R.color.text_color_control;
        public static final int text_color_gray = R.color.text_color_gray;
        public static final int text_color_high_light = R.color.text_color_high_light;
    }

    public static final class drawable {
        public static final int btn_article_normal = R.drawable.btn_article_normal;
        public static final int btn_frame_high_light = R.drawable.btn_frame_high_light;
        public static final int item_recharge_normal = R.drawable.item_recharge_normal;
        public static final int item_recharge_selected = R.drawable.item_recharge_selected;
    }

    public static final class mipmap {
        public static final int btn_formset_normal = R.mipmap.btn_formset_normal;
        public static final int def_item = R.mipmap.def_item;
        public static final int def_item_details = R.mipmap.def_item_details;
        public static final int ic_circle_timeline = R.mipmap.ic_circle_timeline;
        public static final int ic_copylink = R.mipmap.ic_copylink;
        public static final int ic_else = R.mipmap.ic_else;
        public static final int ic_miniapps = R.mipmap.ic_miniapps;
        public static final int ic_qq = R.mipmap.ic_qq;
        public static final int ic_social = R.mipmap.ic_social;
        public static final int ic_v_down = R.mipmap.ic_v_down;
        public static final int ic_v_up = R.mipmap.ic_v_up;
        public static final int ic_wechat = R.mipmap.ic_wechat;
        public static final int ic_weibo = R.mipmap.ic_weibo;
    }

    public static final class integer {
        public static final int auto_check_in = R.integer.auto_check_in;
        public static final int circle = R.integer.circle;
        public static final int hide_check_in = R.integer.hide_check_in;
        public static final int integral_buy_available = R.integer.integral_buy_available;
        public static final int main_layout = R.integer.main_layout;
        public static final int reserve_distribution_profits = R.integer.reserve_distribution_profits;
        public static final int show_distribution_profits = R.integer.show_distribution_profits;
    }

    public static final class bool {
        public static final int showLeaderTakeAddress = R.bool.showLeaderTakeAddress;
        public static final int visitor_login = R.bool.visitor_login;
    }

    public static final class raw {
        public static final int custom = R.raw.custom;
    }

    public static final class anim {
        public static final int dialog_right_in = R.anim.dialog_right_in;
        public static final int dialog_right_out = R.anim.dialog_right_out;
    }

    public static final class array {
        public static final int week = R.array.week;
    }

    public static final class style {
        public static final int CustomizeDialog = R.style.CustomizeDialog;
        public static final int TagFilterDialog = R.style.TagFilterDialog;
    }

    public static final class Strings {
        public static final int activity_about_privacy = R.string.activity_about_privacy;
        public static final int activity_ali_phone_failed = R.string.activity_ali_phone_failed;
        public static final int activity_ali_phone_get_progress_content = R.string.activity_ali_phone_get_progress_content;
        public static final int activity_ali_phone_log_btn_txt = R.string.activity_ali_phone_log_btn_txt;
        public static final int activity_ali_phone_other_login = R.string.activity_ali_phone_other_login;
        public static final int activity_ali_phone_other_login_whit_password = R.string.activity_ali_phone_other_login_whit_password;
        public static final int activity_ali_phone_other_login_whit_phone = R.string.activity_ali_phone_other_login_whit_phone;
        public static final int address_inti = R.string.address_inti;
        public static final int app_id = R.string.app_id;
        public static final int fragment_login_register_title = R.string.fragment_login_register_title;
        public static final int fragment_login_title = R.string.fragment_login_title;
        public static final int login_toast_no_accout_module = R.string.login_toast_no_accout_module;
        public static final int mcommon_share_login_cancel = R.string.mcommon_share_login_cancel;
        public static final int mcommon_share_login_confirm = R.string.mcommon_share_login_confirm;
        public static final int mcommon_share_need_to_login = R.string.mcommon_share_need_to_login;
    }

    public static final class Bools {
        public static final int account_password_login = R.bool.account_password_login;
        public static final int ali_auth_login = R.bool.ali_auth_login;
        public static final int sms_captcha_login = R.bool.sms_captcha_login;
        public static final int visitor_login = R.bool.visitor_login;
    }

    public static final class Colors {
        public static final int bg_main = R.color.bg_main;
        public static final int color_primary = R.color.color_primary;
        public static final int navigation_bar_fc = R.color.navigation_bar_fc;
        public static final int normal_hint_color = R.color.normal_hint_color;
        public static final int text_color_high_light = R.color.text_color_high_light;
        public static final int transparents = R.color.transparents;
        public static final int white = R.color.white;
    }

    public static final class Integers {
        public static final int addressStyle = R.integer.addressStyle;
    }

    public static final class Raws {
        public static final int custom = R.raw.custom;
    }
}
