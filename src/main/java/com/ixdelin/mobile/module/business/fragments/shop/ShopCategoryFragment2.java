/*
 * Shows a paged, pull-to-refresh list of products for one category id, fetched 15 at a time with a
 * fixed sort string. onAttach reads the id from the arguments. initView wires the refresh layout's
 * refresh and load-more listeners, and both call loadProducts. onViewCreated starts the first
 * refresh. loadProducts and its callback share offset, isRefresh and the products list: a refresh
 * restarts at offset 0 and clears the list on success, a load-more appends, and offset then
 * becomes the list size.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.shop.ShopProductAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.mvp.view.BaseMvpFragment;
import com.ixdelin.mobile.module.common.mvp.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopCategoryFragment2 extends BaseMvpFragment<BasePresenter> {

    private RecyclerView recyclerView;
    private int categoryId;
    private List<Product> products;
    private ShopProductAdapter adapter;
    private boolean loading = false;
    private boolean isRefresh;
    /**
     * Comma-separated sort keys passed unchanged to the API on every request. This class assigns
     * it only here.
     */
    private String sortOrder = "-prior,priorNumber,priorOrder,-onlineTime";
    /**
     * Number of products already loaded, used as the start index of the next page.
     */
    private int offset = 0;
    private Context context;
    private View emptyView;
    private View progressBar;
    private SmartRefreshLayout  refreshLayout;

    /**
     * Stores the id under "categoryID", the same key onAttach reads back, so the two keys must
     * stay equal.
     */
    public static ShopCategoryFragment2 newInstance(int categoryId) {
        ShopCategoryFragment2 fragment = new ShopCategoryFragment2();
        Bundle args = new Bundle();
        args.putInt("categoryID", categoryId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Without arguments categoryId stays 0, and loadProducts then skips the request.
            categoryId = getArguments().getInt("categoryID");
        }

        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_fragment_shop_category_third;
    }

    @Override
    protected void initPresenter() {
        presenter = new BasePresenter<>();
    }

    @Override
    protected void initView(View view) {
        //初始化刷新布局
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh restarts from the first page; the list is cleared only on success, so
                // old items stay visible if the request fails.
                offset = 0;
                isRefresh = true;
                loadProducts();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Load-more keeps the current offset, so the next page follows the items already
                // shown.
                isRefresh = false;
                loadProducts();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_third);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(divider);
        emptyView = view.findViewById(R.id.empty);
        progressBar = view.findViewById(R.id.progress_bar);

        products = new ArrayList<>();
        // The adapter holds the same list object that the callback clears and fills, so each
        // change is followed by notifyDataSetChanged; 2 is the list layout value, per the comment
        // on layoutType in ShopProductFragment.
        adapter = new ShopProductAdapter(context, products, 2);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // autoRefresh opens the header and calls the refresh listener above, which performs the
        // first load.
        refreshLayout.autoRefresh();
    }

    private void loadProducts(){
        // A non-positive id sends no request.
        if (categoryId > 0) {
            BusinessApi.getInstance().getCategoryProducts(categoryId, "", offset, 15, sortOrder, true,
                new ApiCallbacks.ApiCallback(){
                    public void onSuccess(MaxResponse<Product> response) {
                        // context is nulled in onDestroy, so a response that arrives later returns
                        // here without touching views.
                        if (context == null) {
                            return;
                        }
                        if(isRefresh){
                            products.clear();
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadMore();
                        }

                        products.addAll(response.getResults());
                        // Example: count 40 gives pages of 15, 15 and 10, so offset goes 15, 30,
                        // 40, and at 40 ≥ 40 the footer is set to no more data.
                        offset = products.size();
                        if(offset >= response.getCount()){
                            refreshLayout.setNoMoreData(true);
                        }
                        if(products.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The generic callback entry casts the result and forwards it to the typed
                        // handler above.
                        onSuccess((MaxResponse<Product>) result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        if (context == null) {
                            return;
                        }
                        if(isRefresh) {
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadMore();
                            // A failed page also marks the footer as having no more data.
                            refreshLayout.setNoMoreData(true);
                        }
                        // The empty view is shown only when nothing at all has been loaded.
                        if(products.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (context != null) {
            context = null;
        }
        super.onDestroy();
    }
}
