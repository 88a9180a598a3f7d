/*
 * Opens the shared container page with a toolbar titled by the "title" intent extra; no other
 * extra is read here.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

/**
 * 抢购商品 {start_time, title[, come_from, mallId, management_Id]}
 */
public class PanicListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithContainer(getIntent().getStringExtra("title"));
    }
}
