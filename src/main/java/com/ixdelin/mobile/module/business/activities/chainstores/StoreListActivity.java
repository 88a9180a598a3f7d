/*
 * Lists stores near the current location and hands the chosen one back. loadShops sends the app's
 * last known coordinates to BusinessApi. It fills two parallel lists, one of shops and one of
 * display rows. Tapping a row posts the matching shop as a sticky EventBus event and closes the
 * page.
 */
package com.ixdelin.mobile.module.business.activities.chainstores;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BaseActivity;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.chainstores.OnStoreItemClickEvent;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 附近的门店：选中一家后回到门店首页
 */
public class StoreListActivity extends BaseActivity {
    /**
     * Kept aligned with rows by index: the shop at index i is the one drawn in row i, which the
     * click handler relies on.
     */
    private final List<BusinessShop> shops = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    /**
     * Backed by rows, so rows is changed in place and notifyDataSetChanged follows.
     */
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_list);
        setupToolbar(getString(R.string.bbc_store_list_title));
        emptyView = (TextView) findViewById(R.id.empty);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posted as sticky, so a subscriber that registers after this page has finished
                // still receives the choice.
                EventBus.getDefault().postSticky(new OnStoreItemClickEvent(shops.get(position)));
                finish();
            }
        });
        loadShops();
    }

    private void loadShops() {
        LatLng latLng = CommonLibApp.getInstance().getLatLng();
        // When no location is known, both coordinates fall back to 0.
        double latitude = latLng == null ? 0 : latLng.latitude;
        double longitude = latLng == null ? 0 : latLng.longitude;
        BusinessApi.getInstance().getNearbyShops(latitude, longitude, 0, 50, new ApiCallbacks.ApiCallback<MaxResponse<BusinessShop>>() {
            @Override
            public void onSuccess(MaxResponse<BusinessShop> response) {
                shops.clear();
                rows.clear();
                // Both lists are cleared first and refilled in the same loop so they stay in step;
                // null results leave both empty.
                if (response.getResults() != null) {
                    for (BusinessShop shop : response.getResults()) {
                        shops.add(shop);
                        // A row is the name alone, or the name and address on two lines when an
                        // address exists; for example, name A with address B gives "A\nB".
                        rows.add(shop.getAddress() == null ? shop.getName() : shop.getName() + "\n" + shop.getAddress());
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(shops.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.showError(StoreListActivity.this, throwable);
                // On failure the lists keep their old contents, but the empty view is forced
                // visible.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
