/*
 * Shows a store's home page. The shop id from the "id" extra goes both to ShopHomeFragment and to
 * a shop-info request. That request's reply replaces the default toolbar title with the shop's
 * name.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.fragments.shop.ShopHomeFragment;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.BusinessShop;

/**
 * 店铺主页 {id}
 */
public class ShopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shopId = getIntent().getStringExtra("id");
        setContentWithContainer(getString(R.string.bbc_shop_title));
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ShopHomeFragment.newInstance(shopId))
                    .commit();
        }
        BusinessApi.getInstance().getShopInfo(shopId, new ApiCallbacks.ApiCallback<BusinessShop>() {
            @Override
            public void onSuccess(BusinessShop shop) {
                // The reply can arrive after the page has begun finishing, in which case the title
                // is left alone; on failure the default title stays.
                if (!isFinishing() && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(shop.getName());
                }
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }
}
