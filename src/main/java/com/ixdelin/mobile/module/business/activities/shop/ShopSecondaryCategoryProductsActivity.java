/*
 * Shows the products of a store's second-level category in the shared container, with the toolbar
 * titled by the "title_name" extra.
 */
package com.ixdelin.mobile.module.business.activities.shop;

import android.os.Bundle;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BaseActivity;
import com.ixdelin.mobile.module.business.fragments.shop.ShopCategoryFragment2;

/**
 * 店铺二级分类的商品 {come_from=32, category_id, title_name}；
 * 装修区域标签的商品 {come_from=33, area_key, management_id, shop_id, label_id, title_name}
 */
public class ShopSecondaryCategoryProductsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithContainer(getIntent().getStringExtra("title_name"));
        // ShopCategoryFragment2 is added only on a fresh start and only when come_from is 32; it
        // uses category_id, which defaults to 0.
        if (savedInstanceState == null && getIntent().getIntExtra("come_from", 0) == 32) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ShopCategoryFragment2.newInstance(getIntent().getIntExtra("category_id", 0)))
                    .commit();
        }
    }
}
