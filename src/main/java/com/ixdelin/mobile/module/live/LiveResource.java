package com.ixdelin.mobile.module.live;

/**
 * 直播模块资源（与 R 同名）
 */
public class LiveResource {

    public static class Id {
        public static final int PLVideoTextureView = R.id.PLVideoTextureView;
        public static final int btn_submit = R.id.btn_submit;
        public static final int container = R.id.container;
        public static final int do_sign_in = R.id.do_sign_in;
        public static final int edit_count = R.id.edit_count;
        public static final int edit_problem = R.id.edit_problem;
        public static final int gift_image = R.id.gift_image;
        public static final int gift_name = R.id.gift_name;
        public static final int gift_original_price = R.id.gift_original_price;
        public static final int gift_price = R.id.gift_price;
        public static final int image = R.id.image;
        public static final int item_playback_time = R.id.item_playback_time;
        public static final int item_playback_title = R.id.item_playback_title;
        public static final int item_playback_view_count = R.id.item_playback_view_count;
        public static final int item_search_result_attention = R.id.item_search_result_attention;
        public static final int item_search_result_attention_area = R.id.item_search_result_attention_area;
        public static final int item_search_result_attention_icon = R.id.item_search_result_attention_icon;
        public static final int item_search_result_icon = R.id.item_search_result_icon;
        public static final int item_search_result_location = R.id.item_search_result_location;
        public static final int item_search_result_name = R.id.item_search_result_name;
        public static final int live_empty_view = R.id.live_empty_view;
        public static final int live_list = R.id.live_list;
        public static final int live_progress_bar = R.id.live_progress_bar;
        public static final int ll_fragment = R.id.ll_fragment;
        public static final int mem_icon = R.id.mem_icon;
        public static final int mem_nickname = R.id.mem_nickname;
        public static final int mlive_dialog_address = R.id.mlive_dialog_address;
        public static final int mlive_dialog_attention = R.id.mlive_dialog_attention;
        public static final int mlive_dialog_close_info = R.id.mlive_dialog_close_info;
        public static final int mlive_dialog_detail = R.id.mlive_dialog_detail;
        public static final int mlive_dialog_fans = R.id.mlive_dialog_fans;
        public static final int mlive_dialog_icon = R.id.mlive_dialog_icon;
        public static final int mlive_dialog_name = R.id.mlive_dialog_name;
        public static final int mlive_dialog_report = R.id.mlive_dialog_report;
        public static final int mlive_item_icon = R.id.mlive_item_icon;
        public static final int mlive_item_live_image = R.id.mlive_item_live_image;
        public static final int mlive_item_live_playback_btn = R.id.mlive_item_live_playback_btn;
        public static final int mlive_item_live_playback_tag = R.id.mlive_item_live_playback_tag;
        public static final int mlive_item_location = R.id.mlive_item_location;
        public static final int mlive_item_name = R.id.mlive_item_name;
        public static final int mlive_item_room_member_no = R.id.mlive_item_room_member_no;
        public static final int mlive_item_room_member_state = R.id.mlive_item_room_member_state;
        public static final int mlive_item_signature = R.id.mlive_item_signature;
        public static final int mlive_playback_attetion = R.id.mlive_playback_attetion;
        public static final int mlive_playback_comment = R.id.mlive_playback_comment;
        public static final int mlive_playback_exit = R.id.mlive_playback_exit;
        public static final int mlive_playback_icon = R.id.mlive_playback_icon;
        public static final int mlive_playback_member_no = R.id.mlive_playback_member_no;
        public static final int mlive_playback_name = R.id.mlive_playback_name;
        public static final int mlive_playback_seekbar = R.id.mlive_playback_seekbar;
        public static final int mlive_playback_share = R.id.mlive_playback_share;
        public static final int mlive_playback_time = R.id.mlive_playback_time;
        public static final int mlive_room_attention_no = R.id.mlive_room_attention_no;
        public static final int mlive_room_attetion = R.id.mlive_room_attetion;
        public static final int mlive_room_exit = R.id.mlive_room_exit;
        public static final int mlive_room_icon = R.id.mlive_room_icon;
        public static final int mlive_room_name = R.id.mlive_room_name;
        public static final int mlive_room_user_info_area = R.id.mlive_room_user_info_area;
        public static final int radio_1 = R.id.radio_1;
        public static final int radio_2 = R.id.radio_2;
        public static final int radio_3 = R.id.radio_3;
        public static final int radio_4 = R.id.radio_4;
        public static final int radio_5 = R.id.radio_5;
        public static final int radio_group = R.id.radio_group;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int search = R.id.search;
        public static final int search_empty = R.id.search_empty;
        public static final int search_progress = R.id.search_progress;
        public static final int search_result_layout = R.id.search_result_layout;
        public static final int search_result_list = R.id.search_result_list;
        public static final int send_gift_icon = R.id.send_gift_icon;
        public static final int send_gift_mem_action = R.id.send_gift_mem_action;
        public static final int send_gift_mem_area = R.id.send_gift_mem_area;
        public static final int send_gift_mem_icon = R.id.send_gift_mem_icon;
        public static final int send_gift_mem_name = R.id.send_gift_mem_name;
        public static final int send_gift_no = R.id.send_gift_no;
        public static final int sign_in_layout = R.id.sign_in_layout;
        public static final int tabs = R.id.tabs;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
    }

    public static class Layout {
        public static final int activity_report = R.layout.activity_report;
        public static final int mlive_activity_playback = R.layout.mlive_activity_playback;
        public static final int mlive_activity_search = R.layout.mlive_activity_search;
        public static final int mlive_activity_view = R.layout.mlive_activity_view;
        public static final int mlive_dialog_input = R.layout.mlive_dialog_input;
        public static final int mlive_dialog_live_info = R.layout.mlive_dialog_live_info;
        public static final int mlive_fragment_live = R.layout.mlive_fragment_live;
        public static final int mlive_fragment_live_item = R.layout.mlive_fragment_live_item;
        public static final int mlive_item_gift = R.layout.mlive_item_gift;
        public static final int mlive_item_live_list = R.layout.mlive_item_live_list;
        public static final int mlive_item_playback = R.layout.mlive_item_playback;
        public static final int mlive_item_room_comment = R.layout.mlive_item_room_comment;
        public static final int mlive_item_room_mem = R.layout.mlive_item_room_mem;
        public static final int mlive_item_search_result = R.layout.mlive_item_search_result;
        public static final int mlive_view_footer = R.layout.mlive_view_footer;
    }

    public static class LiveStringRes {
        public static final int activity_main_nav_live = R.string.activity_main_nav_live;
        public static final int activity_main_tab_live = R.string.activity_main_tab_live;
        public static final int all_already_reach_bottom = R.string.all_already_reach_bottom;
        public static final int mlive_get_record_url_failed = R.string.mlive_get_record_url_failed;
        public static final int mlive_item_live_tag = R.string.mlive_item_live_tag;
        public static final int mlive_item_playback_tag = R.string.mlive_item_playback_tag;
        public static final int mlive_item_reserve_tag = R.string.mlive_item_reserve_tag;
        public static final int mlive_item_saw_tag = R.string.mlive_item_saw_tag;
        public static final int mlive_item_see_tag = R.string.mlive_item_see_tag;
        public static final int mlive_report_submit_empty_content = R.string.mlive_report_submit_empty_content;
        public static final int mlive_report_submit_fail = R.string.mlive_report_submit_fail;
        public static final int mlive_report_submit_success = R.string.mlive_report_submit_success;
        public static final int mlive_report_title = R.string.mlive_report_title;
        public static final int mlive_report_uploading = R.string.mlive_report_uploading;
        public static final int mlive_room_attention = R.string.mlive_room_attention;
        public static final int mlive_room_attention_failed = R.string.mlive_room_attention_failed;
        public static final int mlive_room_enter_exception = R.string.mlive_room_enter_exception;
        public static final int mlive_room_exit_exception = R.string.mlive_room_exit_exception;
        public static final int mlive_room_fans = R.string.mlive_room_fans;
        public static final int mlive_room_no_attention = R.string.mlive_room_no_attention;
        public static final int mlive_room_privileges_exception = R.string.mlive_room_privileges_exception;
        public static final int mlive_room_search_attention = R.string.mlive_room_search_attention;
        public static final int mlive_room_search_no_attention = R.string.mlive_room_search_no_attention;
        public static final int mlive_room_toast_get_live_info_error = R.string.mlive_room_toast_get_live_info_error;
        public static final int mlive_send_gift_animation_message = R.string.mlive_send_gift_animation_message;
        public static final int mlive_send_gift_integral = R.string.mlive_send_gift_integral;
        public static final int mlive_send_gift_message = R.string.mlive_send_gift_message;
        public static final int mlive_tab_title_attation = R.string.mlive_tab_title_attation;
        public static final int mlive_tab_title_hot = R.string.mlive_tab_title_hot;
        public static final int start_default_title = R.string.start_default_title;
        public static final int toast_get_host_error = R.string.toast_get_host_error;
        public static final int video_loading = R.string.video_loading;
    }

    public static class BoolRes {
        public static final int hidden_nav_title_live = R.bool.hidden_nav_title_live;
    }

    public static class ColorRes {
        public static final int blue = R.color.blue;
        public static final int green = R.color.green;
        public static final int mlive_room_member = R.color.mlive_room_member;
        public static final int mlive_room_notice = R.color.mlive_room_notice;
        public static final int mlive_room_own = R.color.mlive_room_own;
        public static final int normal_font_color = R.color.normal_font_color;
        public static final int normal_hint_color = R.color.normal_hint_color;
        public static final int orange = R.color.orange;
        public static final int text_color_high_light = R.color.text_color_high_light;
    }

    public static class DrawableRes {
        public static final int bg_list_break = R.drawable.bg_list_break;
        public static final int gift = R.drawable.gift;
        public static final int ic_live_concern = R.drawable.ic_live_concern;
        public static final int ic_live_focused_on = R.drawable.ic_live_focused_on;
        public static final int ic_live_play = R.drawable.ic_live_play;
        public static final int ic_live_suspend = R.drawable.ic_live_suspend;
        public static final int ic_pay_normal = R.drawable.ic_pay_normal;
        public static final int ic_pay_selected = R.drawable.ic_pay_selected;
        public static final int ic_user = R.mipmap.ic_user;
        public static final int user_bg = R.drawable.user_bg;
    }

    public static class BackgroundRes {
        public static final int mlive_bg_search_result_attention = R.drawable.mlive_bg_search_result_attention;
        public static final int mlive_bg_search_result_no_attention = R.drawable.mlive_bg_search_result_no_attention;
    }

    public static class LiveStyleRes {
        public static final int live_room_dialog = R.style.live_room_dialog;
    }
}
