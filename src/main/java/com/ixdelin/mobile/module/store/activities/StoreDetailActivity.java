/*
 * Shows one store: the title extra becomes the screen title, the id extra is fetched through
 * StoreApiManager, and on success the name, the address filled into its template and the phone
 * string fill three text views; a failure only shows a toast.
 */
package com.ixdelin.mobile.module.store.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.api.StoreApiManager;
import com.ixdelin.mobile.module.store.models.Store;

/**
 * A store {id, title}: its name, address and phone numbers.
 */
public class StoreDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_activity_store_detail);
        setTitle(getIntent().getStringExtra("title"));
        // The views stay empty until the request returns, and the request runs again on each
        // onCreate.
        StoreApiManager.getInstance().getStore(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<Store>() {
            @Override
            public void onSuccess(Store store) {
                ((TextView) findViewById(R.id.store_detail_name)).setText(store.getName());
                ((TextView) findViewById(R.id.store_detail_address)).setText(String.format(getString(R.string.fragment_store_address), store.getAddress()));
                ((TextView) findViewById(R.id.store_detail_tel)).setText(store.getTels());
            }

            @Override
            public void onFail(Throwable throwable) {
                // Nothing is retried; the user sees the load-failed message over the empty fields.
                ToastUtils.show(StoreDetailActivity.this, R.string.store_load_failed);
            }
        });
    }
}
