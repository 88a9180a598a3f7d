package com.ixdelin.mobile.module.cms;

/**
 * Cms resource ids as the code names them; each field is the R field of the same name.
 */
public class CmsResIds {
    /**
     * Named "string" so uses read CmsResIds.string.x just like R.string.x. Every entry needs a
     * same-named R.string resource, read at class load.
     */
    public static final class string {
        public static final int cms_pay_need_sign_in = R.string.cms_pay_need_sign_in;
        public static final int cms_pay_ok = R.string.cms_pay_ok;
        public static final int cms_pay_cancel = R.string.cms_pay_cancel;
        public static final int cms_pay_message = R.string.cms_pay_message;
        public static final int cms_pay_message_free = R.string.cms_pay_message_free;
        public static final int cms_pay_message_day_range = R.string.cms_pay_message_day_range;
        public static final int cms_pay_cost_integral = R.string.cms_pay_cost_integral;
        public static final int cms_pay_fail = R.string.cms_pay_fail;
        public static final int cms_pay_integral_low = R.string.cms_pay_integral_low;
    }
}
