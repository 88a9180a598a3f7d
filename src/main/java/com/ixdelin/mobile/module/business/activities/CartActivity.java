/*
 * Lists the items in the local cart as one text row each, showing the item's id and count, and
 * shows the empty view when the cart holds nothing.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.utils.CartManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：本地购物车里的商品与数量
 */
public class CartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_list);
        setupToolbar(getString(R.string.bbc_cart_title));
        List<String> rows = new ArrayList<>();
        // Rows are built once, here, from CartManager's current items; id and count fill the
        // bbc_cart_item format string in that order.
        for (ProductData data : CartManager.getInstance(this).getItems()) {
            rows.add(String.format(getString(R.string.bbc_cart_item), data.getId(), data.getCount()));
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        ((TextView) findViewById(R.id.empty)).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
