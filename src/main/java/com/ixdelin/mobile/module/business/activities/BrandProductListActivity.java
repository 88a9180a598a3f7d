/*
 * Opens the shared container page with a toolbar titled by the "title" intent extra.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

/**
 * 品牌商品 {id, title}
 */
public class BrandProductListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithContainer(getIntent().getStringExtra("title"));
    }
}
