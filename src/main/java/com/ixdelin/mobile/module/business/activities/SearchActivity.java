/*
 * Searches one store's products by keyword and lists the matches. The store id is read from the
 * "mall_id" extra when the page opens. Pressing the keyboard's search action sends the trimmed
 * keyword to BusinessApi. The reply replaces the contents of the list the adapter shares, and the
 * empty view then shows whether anything matched.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.shop.ShopProductAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 店内搜索 {mall_id}
 */
public class SearchActivity extends BaseActivity {
    private String mallId;
    private EditText keywordInput;
    private TextView emptyView;
    /**
     * This same list object is handed to the adapter, so results are written into it in place
     * rather than by assigning a new list.
     */
    private List<Product> products = new ArrayList<>();
    private ShopProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_search);
        setupToolbar(getString(R.string.bbc_shop_search));
        mallId = getIntent().getStringExtra("mall_id");
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        emptyView = (TextView) findViewById(R.id.empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Layout type 2 makes the adapter inflate the small single-item layout, one product per
        // row.
        adapter = new ShopProductAdapter(this, products, 2);
        recyclerView.setAdapter(adapter);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a query; returning false for any other action
                // leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(keywordInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String keyword) {
        // Passes paging arguments 0 and 15 and a fixed sort string; an empty keyword is still sent
        // as is.
        BusinessApi.getInstance().getShopProducts(mallId, 0, 15, keyword, "-prior,priorOrder,-onlineTime", new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                products.clear();
                // Null results count as no matches, so the list ends up empty and the empty view
                // appears.
                if (response.getResults() != null) {
                    products.addAll(response.getResults());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Throwable throwable) {
                // On failure only a toast appears; the previous results and the empty view's state
                // stay as they were.
                ToastUtils.showError(SearchActivity.this, throwable);
            }
        });
    }
}
