package com.ixdelin.mobile.module.account;

/**
 * Resource ids of this module, mirroring R.
 */
public final class AccountResources {
    public static final class IdRes {
        public static final int iv_cancel = R.id.iv_cancel;
        public static final int tv_hint = R.id.tv_hint;
        public static final int webview = R.id.webview;
    }

    public static final class LayoutRes {
        public static final int maccount_dialog_man_machine_certification = R.layout.maccount_dialog_man_machine_certification;
    }

    public static final class StringRes {
        public static final int certification_fail = R.string.certification_fail;
    }

    public static final class StyleRes {
        public static final int dialog = R.style.dialog;
    }
}
