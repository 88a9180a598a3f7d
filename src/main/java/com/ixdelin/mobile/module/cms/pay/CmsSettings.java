package com.ixdelin.mobile.module.cms.pay;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.common.CommonLibApp;

/**
 * Article settings of this build (values/cms_integers.xml).
 */
public class CmsSettings {

    /** The article list style; 2 gives the "all" tab (empty category id) the plain list. */
    public static int getListStyle() {
        // Read from resources on each call; CommonLibApp.onCreate must have run, or getAppContext
        // fails.
        return CommonLibApp.getAppContext().getResources().getInteger(R.integer.cms_list_style);
    }
}
