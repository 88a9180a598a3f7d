/*
 * Shows a shop's activity areas in a pull-to-refresh list. The shop id travels in the arguments
 * bundle, is read in onAttach, and is then given to the adapter and to each presenter request.
 * onViewCreated starts an automatic refresh, and its onRefresh callback asks the presenter for the
 * areas. The getActivitySucc and onError view callbacks end that refresh. Load-more is switched
 * off, so the list is always fetched whole and replaced.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.shop.ShopActivityMutiAdapter;
import com.ixdelin.mobile.module.business.contract.ShopActivitiesContract;
import com.ixdelin.mobile.module.business.contract.presenter.ShopActivitiesPresenter;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.common.base.fragment.BaseMvpFragment;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class ShopActivitiesFragment extends BaseMvpFragment<ShopActivitiesPresenter> implements ShopActivitiesContract.View,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    private String shopId;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShopActivityMutiAdapter activityAdapter;

    /**
     * Use this factory, because onAttach reads shopId back from the arguments and needs them to be
     * set.
     */
    public static ShopActivitiesFragment newInstance(String shopId) {

        Bundle args = new Bundle();

        ShopActivitiesFragment fragment = new ShopActivitiesFragment();
        args.putString("shopId", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onRefresh programmatically, so the first load takes the same path as a user pull.
        // refreshLayout must already have been bound by initViews.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before the view is created, so shopId is set before initViews passes it to
        // the adapter.
        shopId = getArguments().getString("shopId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_shop_fragment_activity;
    }

    @Override
    protected void createPresenter() {
        presenter = new ShopActivitiesPresenter();
    }

    @Override
    protected void initViews(View root) {
        recyclerView = (RecyclerView) findView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Only one decoration is added, because a second one would stack its insets and double the
        // side margins.
        if (recyclerView.getItemDecorationCount() == 0) {
            // Converts 8 dp to pixels. The value is applied to the left and right of each row,
            // with no vertical gap.
            final int spacing = DensityUtils2.dpToPx(getContext(), 8);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = outRect.right = spacing;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            });
        }

        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        // Paging is disabled, so onLoadMore is registered but never triggered by the layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        activityAdapter = new ShopActivityMutiAdapter(shopId);
        recyclerView.setAdapter(activityAdapter);
    }

    @Override
    public void getActivityErr() {

    }

    @Override
    public void getActivitySucc(List<Area> areaList) {
        refreshLayout.finishRefresh();
        // Clearing and then calling addAll changes the adapter's own list instead of replacing it,
        // and notifyDataSetChanged then redraws every row. areaList must not be null, because
        // addAll would throw after the clear.
        activityAdapter.getData().clear();
        activityAdapter.getData().addAll(areaList);
        activityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);

        // On failure only the spinner stops, so the previous rows stay and the user can pull
        // again.
        refreshLayout.finishRefresh();

    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        // Each refresh fetches everything again for the same shopId.
        presenter.getActivities(shopId);
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
    }
}
