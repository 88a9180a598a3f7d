/*
 * Lists the products of one shop category. newInstance stores the shop id, the category id and two
 * flags in the arguments, and onCreate copies them into fields. onCreateView builds a
 * ProductAdapter over the products list and starts one request through
 * BusinessApi.getCategoryProducts. The reply refills that same list in place and toggles the empty
 * view.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.waimai.ProductAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.WaimaiProductCategory;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖门店某个分类下的商品（店铺休息时只能看）
 */
public class ProductListFragment extends Fragment {
    private String shopId;
    /**
     * Category id, sent in the request path.
     */
    private int typeId;
    /**
     * Forwarded to the request as includeSecondary.
     */
    private boolean hasSecondary;
    /**
     * Passed to ProductAdapter when it is built.
     */
    private boolean shopClosed;
    /**
     * Owned by the fragment and shared with the adapter. It is cleared and refilled but never
     * replaced, so the adapter always sees the current items. It also outlives view recreation.
     */
    private List<Product> products = new ArrayList<>();
    private ProductAdapter adapter;
    /**
     * Visible only when the list is empty after a reply.
     */
    private TextView emptyView;

    public static ProductListFragment newInstance(String shopId, int typeId, boolean hasSecondary, boolean shopClosed) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString("shopID", shopId);
        args.putInt("typeId", typeId);
        args.putBoolean("hasSecondary", hasSecondary);
        args.putBoolean("shopClosed", shopClosed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shopId = getArguments().getString("shopID");
            // getInt returns 0 and getBoolean returns false when the key is missing.
            typeId = getArguments().getInt("typeId");
            hasSecondary = getArguments().getBoolean("hasSecondary");
            shopClosed = getArguments().getBoolean("shopClosed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mbusiness_fragment_product_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        // A new adapter is built on each view creation, but it wraps the same products list; the
        // category list passed in is empty.
        adapter = new ProductAdapter(products, new ArrayList<WaimaiProductCategory>(), shopClosed);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadProducts();
        return rootView;
    }

    private void loadProducts() {
        // The filter text is built by hand: shop id s1 gives {"mallId":"s1"}, and BusinessApi
        // encodes it before sending.
        String where = "{\"mallId\":\"" + shopId + "\"}";
        // One request for up to 1000 products starting at offset 0, so this list is never paged.
        BusinessApi.getInstance().getCategoryProducts(typeId, where, 0, 1000, "-prior,priorOrder,-onlineTime", hasSecondary, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                // Replies arriving after the view is gone are ignored, because the adapter and
                // emptyView belong to that view.
                if (getView() == null) {
                    return;
                }
                // Clearing and re-adding keeps the list reference the adapter holds; null results
                // leave the list empty.
                products.clear();
                if (response.getResults() != null) {
                    products.addAll(response.getResults());
                }
                adapter.notifyDataSetChanged();
                // The empty view follows the list size after the refresh.
                emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Throwable throwable) {
                if (getView() != null) {
                    // On failure, products from an earlier load stay in place, and the empty view
                    // appears only if there were none.
                    emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
