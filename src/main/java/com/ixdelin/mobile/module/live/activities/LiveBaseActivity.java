/*
 * Adds no behaviour of its own: it only passes creation through to CommonBaseActivity, as the
 * shared parent for live-room screens.
 */
package com.ixdelin.mobile.module.live.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;

public class LiveBaseActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
