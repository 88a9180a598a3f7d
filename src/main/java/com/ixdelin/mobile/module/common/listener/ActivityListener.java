package com.ixdelin.mobile.module.common.listener;

import android.content.Intent;

/**
 * Receives the activity callbacks a CommonBaseActivity forwards (see CommonBaseActivity.addActivityListener).
 */
public interface ActivityListener {
    void onNewIntent(Intent intent);

    void onDestroy();

    /**
     * Receives every result the activity gets, so check requestCode for your own.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
