package com.ixdelin.mobile.module.im;

/**
 * Resource ids of this module, mirroring R.
 */
public final class ImResource {
    public static final class StringRes {
        public static final int group_info_dialog_chat_bg_title = R.string.group_info_dialog_chat_bg_title;
        public static final int group_info_dialog_upload_title = R.string.group_info_dialog_upload_title;
    }

    public static final class Layout {
        public static final int mim_dialog_upload_photo = R.layout.mim_dialog_upload_photo;
    }

    public static final class Id {
        public static final int dialog_take_pic = R.id.dialog_take_pic;
        public static final int dialog_pick_pic = R.id.dialog_pick_pic;
        public static final int dialog_pick_def = R.id.dialog_pick_def;
    }
}
