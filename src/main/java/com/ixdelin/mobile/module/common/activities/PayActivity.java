/*
 * Order summary screen: onCreate sets the toolbar title and fills three text views with the
 * subject, the formatted price and the bill number from the intent. Only order_subject,
 * order_price and bilNum are read here, and a missing order_price is formatted as 0. The toolbar's
 * up arrow finishes the screen.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.PriceFormatter;

/**
 * The cashier order to pay, as PayLauncher opens it: extras orderId, bilNum, order_price (fen),
 * order_subject, payType (16 mall, 17 shop), callback_url, mall_id.
 */
public class PayActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.common_ui_pay_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.pay_subject)).setText(getIntent().getStringExtra("order_subject"));
        ((TextView) findViewById(R.id.pay_price)).setText(
                getString(R.string.common_ui_pay_price, PriceFormatter.formatPrice(getIntent().getLongExtra("order_price", 0))));
        ((TextView) findViewById(R.id.pay_bill_num)).setText(
                getString(R.string.common_ui_pay_bill_num, getIntent().getStringExtra("bilNum")));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support action bar the up press was handled by closing this
        // screen.
        finish();
        return true;
    }
}
