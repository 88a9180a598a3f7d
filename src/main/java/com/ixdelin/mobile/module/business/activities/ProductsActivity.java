/*
 * Opens the shared container page and titles its toolbar from the "title" intent extra.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

/**
 * 首页团购 / 抢购商品 {area_key, title}
 */
public class ProductsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithContainer(getIntent().getStringExtra("title"));
    }
}
