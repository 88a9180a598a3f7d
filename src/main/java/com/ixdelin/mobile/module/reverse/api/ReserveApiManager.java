package com.ixdelin.mobile.module.reverse.api;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.reverse.R;

/**
 * Reservation settings of this build (values/reverse_strings.xml).
 */
public class ReserveApiManager {
    private static ReserveApiManager instance;

    /**
     * Lazy singleton with no state and no locking.
     */
    public static ReserveApiManager getInstance() {
        if (instance == null) {
            instance = new ReserveApiManager();
        }
        return instance;
    }

    /** The mall's own order of reserve lists ("" = none). */
    public String getCustomSort() {
        // Read from resources on every call, so nothing is cached here.
        return CommonLibApp.getAppContext().getString(R.string.reserve_custom_sort);
    }
}
