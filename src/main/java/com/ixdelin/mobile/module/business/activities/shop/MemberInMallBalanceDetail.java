/*
 * Shows a paged list of balance records for one mall, whose id arrives in the "mallId" intent
 * extra. Pull-to-refresh resets the offset to zero, and load-more keeps the current offset. Both
 * call loadBalanceDetails, which asks for 15 records starting at loadedCount. The response handler
 * either replaces the list shared with the adapter or appends to it, then sets loadedCount to the
 * list size. The context field also marks whether the activity is alive: onDestroy clears it, and
 * the callbacks skip their view updates when it is null.
 */
package com.ixdelin.mobile.module.business.activities.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BaseActivity;
import com.ixdelin.mobile.module.business.adapters.shop.MemberByMallBalanceDetailAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.BalanceDetail;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInMallBalanceDetail extends BaseActivity {
    private Context context;
    private Toolbar toolbar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private List<BalanceDetail> balanceDetails;
    private MemberByMallBalanceDetailAdapter adapter;
    /**
     * Offset for the next request. A value of 0 makes the next response replace the list instead
     * of extending it.
     */
    protected int loadedCount = 0;
    private String mallId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.mbusiness_member_in_mall_balance_detail);
        mallId = getIntent().getStringExtra("mallId");
        setupToolbar();
        initViews();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.business_mall_member_balance_detail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        balanceDetails = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (TextView) findViewById(R.id.empty);

        // The adapter holds the same list instance, so the handler changes balanceDetails in place
        // and then calls notifyDataSetChanged.
        adapter = new MemberByMallBalanceDetailAdapter(R.layout.mbusiness_item_points_detail, balanceDetails);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadBalanceDetails();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting before the load makes handleResponse clear the old rows.
                loadedCount = 0;
                loadBalanceDetails();
            }

        });

        // autoRefresh triggers onRefresh, so the first page loads as soon as the screen opens.
        refreshLayout.autoRefresh();
    }

    private void loadBalanceDetails() {
        // Request filter that restricts results to the chosen mall.
        JSONObject where = new JSONObject();
        try {
            where.put("mallId", mallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page size of 15 must match the full-page check in handleResponse.
        BusinessApi.getInstance().getMallBalanceDetail(AccountManager.getInstance().getUserId(context), loadedCount, 15, where, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((MaxResponse<BalanceDetail>) response);
            }

            public void handleResponse(MaxResponse<BalanceDetail> balanceDetailMaxResponse) {
                // Stops the indicators before the liveness check, so they stop even when the rest
                // is skipped.
                finishRefresh();
                if (context == null) return;
                if (loadedCount == 0) {
                    balanceDetails.clear();
                }

                if (balanceDetailMaxResponse != null && balanceDetailMaxResponse.getResults() != null
                        && !balanceDetailMaxResponse.getResults().isEmpty()) {
                    balanceDetails.addAll(balanceDetailMaxResponse.getResults());
                    // Load-more stays enabled only after a full page. For example, 15 results keep
                    // it on and 9 turn it off; an empty or null result leaves the setting
                    // unchanged.
                    refreshLayout.setEnableLoadMore(balanceDetailMaxResponse.getResults().size() < 15 ? false : true);
                }
                // Example: a first page of 15 sets loadedCount to 15, so the next request starts
                // at 15; if that request returns 9, loadedCount becomes 24.
                loadedCount = balanceDetails.size();

                emptyView.setVisibility(loadedCount == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                if (context == null) return;
                // On failure the existing rows are kept, and the empty view shows only when
                // nothing has loaded yet.
                emptyView.setVisibility(loadedCount == 0 ? View.VISIBLE : View.GONE);
                ToastUtils.showError(context, error);
                finishRefresh();
            }
        });
    }

    /**
     * Both indicators are stopped because either a refresh or a load-more may be in progress.
     */
    private void finishRefresh() {
        if (refreshLayout == null) return;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context != null) {
            // Once context is null, responses that arrive after this skip their list and view
            // updates.
            context = null;
        }

    }
}
