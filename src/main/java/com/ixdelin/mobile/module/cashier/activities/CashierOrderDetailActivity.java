/*
 * Shows the details of one cashier order. The order arrives as a JSON string extra, is parsed with
 * Gson into a CashierCreateInfo and is handed to a CashierDetailAdapter on the list view. The
 * toolbar becomes the action bar, with an up arrow that acts like the back button.
 */
package com.ixdelin.mobile.module.cashier.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.cashier.R;
import com.ixdelin.mobile.module.cashier.adapter.CashierDetailAdapter;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;

/**
 * 收银订单详情 {cashierOrder: 订单 JSON}
 */
public class CashierOrderDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcashier_activity_order_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mcashier_order_detail_title);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra key must match the one the caller used, and the JSON must fit the fields of
        // CashierCreateInfo.
        CashierCreateInfo info = new Gson().fromJson(getIntent().getStringExtra("cashierOrder"), CashierCreateInfo.class);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new CashierDetailAdapter(this, info));
    }
}
