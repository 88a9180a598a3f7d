/*
 * Shows a store's introduction by placing a MerchantFragment, built from the shop id in the
 * "intent_key_shop" extra, into the shared container.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.fragments.MerchantFragment;

/**
 * 店铺简介 {intent_key_shop: 店铺 id}
 */
public class ShopSimpleInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithContainer(getString(R.string.bbc_shop_introduction));
        // Skipped on recreation because the restored fragment is already in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MerchantFragment.newInstance(getIntent().getStringExtra("intent_key_shop")))
                    .commit();
        }
    }
}
