/*
 * Opens the shared container page with a toolbar titled by the "cashierName" intent extra rather
 * than by a string resource.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

/**
 * 店铺买单 {cashierName, mallId, discountRatio, channelTypes, payTypes}
 */
public class CashierInputActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithContainer(getIntent().getStringExtra("cashierName"));
    }
}
