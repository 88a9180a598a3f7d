/*
 * Shows a shop's products in a pull-to-refresh list that can switch between a single column and a
 * two-column grid and be sorted by default, price or sales order. Sort changes come from the tab
 * bar or from sticky EventBus events. Both go through setSortOrder, which picks a sort string and
 * calls reloadProducts. A pull refresh also calls reloadProducts, while load-more calls
 * requestProducts at the current offset. The response callback shares offset, totalCount,
 * isLoadingMore and the products list with these entry points: a reload replaces the list and a
 * load-more appends to it. The EventBus subscription lasts from onStart to onStop, and context is
 * nulled in onDestroy so late callbacks skip view work.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.shop.ShopProductAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.ShopEvent;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.mvp.view.BaseMvpFragment;
import com.ixdelin.mobile.module.common.mvp.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.helper.DebugLogger;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.widget.ArrowSortView;
import com.ixdelin.mobile.module.common.widget.dialog.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ShopProductFragment extends BaseMvpFragment<BasePresenter> implements View.OnClickListener,
    com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

    private RecyclerView recyclerView;
    private ImageView layoutTypeIcon;
    private ShopProductAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * The one list the adapter is built on once it exists, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<Product> products = new ArrayList<>();

    /**
     * Count of products already loaded, which is the start index of the next page.
     */
    private int offset;
    /**
     * Tells the response callback whether to append a page (true) or replace the list (false).
     */
    private boolean isLoadingMore;
    private String shopId;
    private String sortOrder = "-prior,priorOrder,-onlineTime";
    private Context context;

    protected int layoutType = 2; // 2: list, 3: grid
    private LinearLayout searchOrderLayout;
    private TextView defaultSortText, priceSortText, countSortText;
    private ArrowSortView priceSortView, countSortView;
    LoadingDialog progressDialog;
    /**
     * Remembered direction for each sort tab. Price starts ascending and sales count starts
     * descending, so the first tap on each tab uses these directions.
     */
    private int priceSortState = 0; // 0: up, 1: down
    private int countSortState = 1; // 0: up, 1: down
    /**
     * The server's total for the current sort. It is reset to 0 on each reload and compared with
     * the list size to stop load-more.
     */
    private int totalCount;
    private TextView emptyView;
    private int gridLayoutType = 3;
    private boolean showSortTab;
    private SmartRefreshLayout refreshLayout;
    /**
     * Lets selectSortTab tell a repeated tap on the same tab, which flips the direction, from a
     * switch to another tab, which keeps the stored direction.
     */
    private int lastSortTab = 0; //0-默认，1-价格，2-销量

    public static ShopProductFragment newInstance(String shopId, boolean showSortTab) {
        ShopProductFragment fragment = new ShopProductFragment();
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        args.putBoolean("showSortTab", showSortTab);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Dismisses only when a dialog exists, the fragment still holds a context, and the dialog is
     * showing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && context != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_fragment_shop_product;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // Assumes arguments were set, as newInstance does; shopId may still be null if the key is
        // absent.
        shopId = (String) getArguments().get("shopId");
        showSortTab = getArguments().getBoolean("showSortTab");
    }

    @Override
    protected void initPresenter() {
        presenter = new BasePresenter<>();
    }

    @Override
    protected void initView(View view) {
        defaultSortText = (TextView) findView(R.id.tv_search_order_def);
        countSortText = (TextView) findView(R.id.tv_search_order_count);
        priceSortText = (TextView) findView(R.id.tv_search_order_price);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        // Load-more is handled by this fragment's onLoadMore, which appends the next page.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // A pull refresh reloads from offset 0 with whatever sortOrder is current.
                reloadProducts();
            }
        });
        countSortView = (ArrowSortView) findView(R.id.asv_search_order_count);
        priceSortView = (ArrowSortView) findView(R.id.asv_search_order_price);

        findView(R.id.tab_normal).setOnClickListener(this);
        findView(R.id.tab_price).setOnClickListener(this);
        findView(R.id.tab_sale_count).setOnClickListener(this);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.addItemDecoration(
            new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    //设置边距
                    outRect.bottom = 2;
                    outRect.top = 0;
                    outRect.left = 0;

                    // In grid mode, even adapter positions (the left column of the 2-span grid)
                    // get a 2px right gap and odd ones none: position 4 gets right 2 and position
                    // 5 gets right 0. In list mode each item gets only the 2px bottom gap.
                    if (layoutType == gridLayoutType) {
                        outRect.bottom = 2;
                        if (parent.getChildAdapterPosition(view) % 2 == 0) {
                            outRect.right = 2;
                        } else {
                            outRect.right = 0;
                        }
                    } else {
                        outRect.right = 0;
                        outRect.left = 0;
                    }
                }
            }
        );

        layoutTypeIcon = (ImageView) findView(R.id.iv_layout_type);
        findView(R.id.iv_layout_type).setOnClickListener(this);

        // Sets the layout manager before any adapter exists; the adapter is created on the first
        // successful response.
        applyLayoutManager(layoutType);

        emptyView = (TextView) findView(R.id.empty);
        searchOrderLayout = (LinearLayout) findView(R.id.rl_search_order);
        if (showSortTab) {
            searchOrderLayout.setVisibility(View.VISIBLE);
        } else {
            searchOrderLayout.setVisibility(View.GONE);
        }

        // Tab 0 resets the tab styling and, through setSortOrder(0), starts a reload. autoRefresh
        // then opens the header and calls the refresh listener.
        selectSortTab(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here delivers any sticky events posted while the fragment was stopped, which
        // the handlers below then consume.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(sticky = true)
    public void onSortBydef(ShopEvent.SortByDef event) {
        // Acts only while the fragment is visible. The sticky event is then removed so it is not
        // delivered again on the next register. An event received while hidden stays sticky and is
        // retried after the next registration.
        if (event != null && isVisible()) {
            DebugLogger.trace();
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
            setSortOrder(0);
        }
    }

    @Subscribe(sticky = true)
    public void onSortByPriceUp(ShopEvent.SortByPriceUp event) {
        DebugLogger.log("isVisible-->" + isVisible());
        if (event != null && isVisible()) {
            DebugLogger.trace();
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
            // Ascending price maps to sort type 2 ("+price"), matching the codes in setSortOrder.
            setSortOrder(2);
        }
    }

    @Subscribe(sticky = true)
    public void onSortByPriceDown(ShopEvent.SortByPriceDown event) {
        DebugLogger.log("isVisible-->" + isVisible());
        if (event != null && isVisible()) {
            DebugLogger.trace();
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
            setSortOrder(3);
        }
    }

    @Subscribe(sticky = true)
    public void onSortByCountUp(ShopEvent.SortByCountUp event) {
        DebugLogger.log("isVisible-->" + isVisible());
        if (event != null && isVisible()) {
            DebugLogger.trace();
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
            // Ascending sales is type 5 and descending is type 4, the reverse of the price
            // numbering.
            setSortOrder(5);
        }
    }

    @Subscribe(sticky = true)
    public void onSortByCountDown(ShopEvent.SortByCountDown event) {
        DebugLogger.log("isVisible-->" + isVisible());
        if (event != null && isVisible()) {
            DebugLogger.trace();
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
            setSortOrder(4);
        }
    }

    /**
     * Runs on the main thread because it swaps layout managers and icons. It performs the same
     * toggle as tapping the layout icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLayoutManagerChange(ShopEvent.LayoutManagerType event) {
        DebugLogger.log("isVisible-->" + isVisible());
        if (event != null && isVisible()) {
            // Toggles between list (2) and grid (gridLayoutType, 3). The icon shows the layout a
            // further toggle would switch to.
            if (layoutType == 2) {
                layoutType = gridLayoutType;
                layoutTypeIcon.setImageResource(R.drawable.ic_layout_type_list);
            } else {
                layoutType = 2;
                layoutTypeIcon.setImageResource(R.drawable.ic_layout_type_grid);
            }

            // The adapter is null until the first successful response, so the new type is applied
            // only once it exists; a later-created adapter takes layoutType directly.
            if (adapter != null) {
                adapter.setLayoutType(layoutType);
            }
            applyLayoutManager(layoutType);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeTabEvent(ShopEvent.ChangeTab event) {
        DebugLogger.trace();
        if (event != null && searchOrderLayout != null) {
            DebugLogger.log("isvisible-->" + isVisible());
            // Visibility is checked 500 ms later, when the runnable runs. Position 0 shows the
            // sort bar and any other position hides it. The sticky event is removed only if the
            // fragment is visible at that moment.
            CommonLibApp.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        if (event.position == 0) {
                            searchOrderLayout.setVisibility(View.VISIBLE);
                        } else {
                            searchOrderLayout.setVisibility(View.GONE);
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
                    }
                }
            }, 500);

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the register call in onStart, so events are received only between start and
        // stop.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        if (context != null) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Same list/grid toggle as onLayoutManagerChange; the other ids select a sort tab.
        if (id == R.id.iv_layout_type) {
            if (layoutType == 2) {
                layoutType = gridLayoutType;
                layoutTypeIcon.setImageResource(R.drawable.ic_layout_type_list);
            } else {
                layoutType = 2;
                layoutTypeIcon.setImageResource(R.drawable.ic_layout_type_grid);
            }

            if (adapter != null) {
                adapter.setLayoutType(layoutType);
            }
            applyLayoutManager(layoutType);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else if (id == R.id.tab_normal) {
            selectSortTab(0);
        } else if (id == R.id.tab_price) {
            selectSortTab(1);
        } else if (id == R.id.tab_sale_count) {
            selectSortTab(2);
        }
    }

    /**
     * 根据用户选择布局类型设置布局管理器
     *
     * @param layoutType 2：列表
     *                   3：网格
     */
    private void applyLayoutManager(int layoutType) {
        // Each manager is created once on first use and reused on later switches. Values other
        // than 2 and 3 leave the current manager in place.
        switch (layoutType) {
            case 2:
                if (linearLayoutManager == null) {
                    linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                }
                recyclerView.setLayoutManager(linearLayoutManager);

                break;
            case 3:
                if (gridLayoutManager == null) {
                    // A span count of 2 matches the position % 2 column logic in the item
                    // decoration.
                    gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
                }
                recyclerView.setLayoutManager(gridLayoutManager);

                break;
            default:
                break;
        }
    }

    /**
     * 选择一个排序tab
     *
     * @param sortTab 0：默认，1：价格排序，2：销量排序
     */
    private void selectSortTab(int sortTab) {
        if (sortTab == 0) {
            resetSortTabColors();
            setSortOrder(0);
        } else if (sortTab == 1) {
            defaultSortText.setTextColor(getResources().getColor(R.color.r_color_major));
            priceSortText.setTextColor(getResources().getColor(R.color.text_color_high_light));
            countSortText.setTextColor(getResources().getColor(R.color.r_color_major));
            countSortView.reset();
            // A second tap on the price tab flips the direction: with priceSortState 0 the arrow
            // points down, the state becomes 1 and sort type 3 ("-price") is used. Arriving from
            // another tab reuses the stored state without flipping it.
            if(lastSortTab == sortTab){
                if (priceSortState == 0) {
                    priceSortView.pointDown();
                    priceSortState = 1;
                    setSortOrder(3);
                } else {
                    priceSortView.pointUp();
                    priceSortState = 0;
                    setSortOrder(2);
                }
            }else {
                if (priceSortState == 1) {
                    priceSortView.pointDown();
                    setSortOrder(3);
                } else {
                    priceSortView.pointUp();
                    setSortOrder(2);
                }
            }
        } else if (sortTab == 2) {
            defaultSortText.setTextColor(getResources().getColor(R.color.r_color_major));
            priceSortText.setTextColor(getResources().getColor(R.color.r_color_major));
            countSortText.setTextColor(getResources().getColor(R.color.text_color_high_light));
            priceSortView.reset();
            // Because countSortState starts at 1, the first tap on the sales tab coming from
            // another tab points down and uses type 4 ("-totalSale"). A second tap flips it to
            // type 5.
            if(lastSortTab == sortTab){
                if (countSortState == 0) {
                    countSortView.pointDown();
                    countSortState = 1;
                    setSortOrder(4);
                } else {
                    countSortView.pointUp();
                    countSortState = 0;
                    setSortOrder(5);
                }
            }else {
                if (countSortState == 0) {
                    countSortView.pointUp();
                    setSortOrder(5);
                } else {
                    countSortView.pointDown();
                    setSortOrder(4);
                }
            }
        }
        // Recorded after every branch, so the next call can detect a repeated tab.
        lastSortTab = sortTab;
    }

    /**
     * Requests 15 products starting at offset with the current sortOrder. Whether the callback
     * appends or replaces depends on isLoadingMore at response time.
     */
    private void requestProducts() {
        ApiCallbacks.ApiCallback callback = new ApiCallbacks.ApiCallback() {
            public void onSuccess(MaxResponse<Product> response) {
                if (context == null) {
                    return;
                }
                // A null response or null results leaves the list, totalCount and offset
                // unchanged.
                if (response != null && response.getResults() != null) {
                    totalCount = response.getCount();
                    // A reload clears the list and closes the header. A load-more closes the
                    // footer only if it is actually open, then clears the flag.
                    if (!isLoadingMore) {
                        products.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        com.scwang.smartrefresh.layout.constant.RefreshState state = refreshLayout.getState();
                        if (state.isFooter && state.isOpening) {
                            refreshLayout.finishLoadMore();
                        }
                        isLoadingMore = false;
                    }
                    products.addAll(response.getResults());
                    offset = products.size();
                    // The adapter is built on the first success with the current layoutType; later
                    // responses only notify it.
                    if(adapter == null){
                        adapter = new ShopProductAdapter(context, products, layoutType);
                        recyclerView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
                // Example: total 32 gives pages of 15, 30 and 32, and at 32 ≥ 32 the footer shows
                // no more data. After a reload with a null response, totalCount is still 0, so any
                // size meets this test.
                if (products.size() >= totalCount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                if (products.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Object result) {
                onSuccess((MaxResponse<Product>) result);
            }

            @Override
            public void onFail(Throwable error) {
                // stopRefreshing runs only while a context is held.
                if (context != null) {
                    stopRefreshing();
                }
                com.scwang.smartrefresh.layout.constant.RefreshState state = refreshLayout.getState();
                if (state.isFooter && state.isOpening) {
                    refreshLayout.finishLoadMore();
                }
                if (products.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        // The empty string and the page size of 15 are passed through unchanged, as in the
        // category fragment.
        BusinessApi.getInstance().getShopProducts(shopId, offset, 15, "", sortOrder, callback);
    }

    /**
     * 刷新完成
     */
    public void stopRefreshing() {
        // Closes whichever indicator is currently open, footer first, and leaves a closed layout
        // untouched.
        com.scwang.smartrefresh.layout.constant.RefreshState state = refreshLayout.getState();
        if (state.isFooter && state.isOpening) {
            refreshLayout.finishLoadMore();
        } else if (state.isHeader && state.isOpening) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 重置Tab顺序样式
     */
    private void resetSortTabColors() {
        // Highlights the default tab, dims the other two, and returns both arrows to their neutral
        // state.
        defaultSortText.setTextColor(getResources().getColor(R.color.text_color_high_light));
        priceSortText.setTextColor(getResources().getColor(R.color.r_color_major));
        countSortText.setTextColor(getResources().getColor(R.color.r_color_major));
        priceSortView.reset();
        countSortView.reset();
    }

    /**
     * 设置排序结果的参数
     *
     * @param sortType 0: 默认排序
     *                 1: 距离排序
     *                 2: 价格升序
     *                 3: 价格降序
     *                 4: 销量降序
     *                 5: 销量升序
     */
    private void setSortOrder(int sortType) {
        // Types 0 to 5 select a sort string. Any other value keeps the previous sortOrder but
        // still reloads.
        switch (sortType) {
            case 0:
                sortOrder = "-prior,priorOrder,-onlineTime";
                break;
            case 1:
                sortOrder = "distance,-prior,priorOrder,-onlineTime";
                break;
            case 2:
                sortOrder = "+price,priorOrder";
                break;
            case 3:
                sortOrder = "-price,priorOrder";
                break;
            case 4:
                sortOrder = "-totalSale,priorOrder";
                break;
            case 5:
                sortOrder = "+totalSale,priorOrder";
                break;
        }
        reloadProducts();
    }

    /**
     * 重新加载商品列表
     */
    private void reloadProducts() {
        // Resets paging so the callback replaces the list; totalCount is zeroed until the response
        // sets it.
        isLoadingMore = false;
        offset = 0;
        totalCount = 0;
        requestProducts();
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Keeps the current offset and flags the request so its result is appended to the list.
        isLoadingMore = true;
        requestProducts();
    }
}
