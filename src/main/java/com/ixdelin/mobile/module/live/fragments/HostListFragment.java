/*
 * Shows a paginated list of hosts, one instance per tab type read from its arguments: type 0 loads
 * followed hosts, type 1 searches all hosts. loadHosts requests pages of 10 starting at the
 * current list size. hostCallback hands results to handleResponse, which replaces the list or,
 * when a scroll-triggered load-more is pending, appends to it. Pull-to-refresh, becoming visible
 * with an empty list, and resuming after sign-in each clear and reload. refreshRunnable, posted
 * 200 ms after a load starts, turns on the refresh spinner, and every response or failure removes
 * it.
 */
package com.ixdelin.mobile.module.live.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.base.BaseFragment;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.adapter.HostListAdapter;
import com.ixdelin.mobile.module.live.api.LiveApiClient;
import com.ixdelin.mobile.module.live.models.Host;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */
public class HostListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Only activity results carrying this code update a host's follow state in onActivityResult.
     */
    private static final int REQUEST_CODE = 11;
    private ListView listView;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    private String userId;
    private List<Host> hosts;
    private HostListAdapter adapter;
    /**
     * Paging offset, set to the current list size before each request.
     */
    private int loadedCount;
    /**
     * Total reported by the server, compared with hosts.size() to decide whether more pages exist.
     */
    private int totalCount;
    /**
     * True while an appended page is in flight; handleResponse uses it to append instead of
     * replace, and it blocks a second load-more.
     */
    private boolean loadingMore;
    /**
     * Latest visible row count from onScroll, including the footer when shown.
     */
    private int visibleItemCount;
    /**
     * Never reset, so the end-of-list toast appears at most once per fragment instance.
     */
    private boolean bottomToastShown;

    private Context context;
    private Handler handler = new Handler();

    public static HostListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("live_tab_type", type);
        HostListFragment fragment = new HostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int liveTabType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mlive_fragment_live_item, container, false);
        // Requires arguments, which newInstance always sets.
        liveTabType = getArguments().getInt("live_tab_type");
        init(root);
        return root;
    }

    /**
     * 初始化数据
     *
     * @param rootView fragment 根视图
     */
    private void init(View rootView) {
        context = getContext();
        loadedCount = 0;
        totalCount = 0;
        bindViews(rootView);
        loadHosts();
        // If the response arrives within 200 ms, the callback is removed before it runs, so the
        // spinner never flashes.
        handler.postDelayed(refreshRunnable, 200); //用于自动刷新的时候的加载交互
    }

    /**
     * 绑定视图控件
     *
     * @param rootView 绑定范围
     */
    private void bindViews(View rootView) {
        userId = AccountManager.getInstance().getUserId(context);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green,
                R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.live_progress_bar);
        listView = (ListView) rootView.findViewById(R.id.live_list);
        emptyView = (TextView) rootView.findViewById(R.id.live_empty_view);
        hosts = new ArrayList<>();
        if (adapter == null) {
            adapter = new HostListAdapter(this, hosts);
        }
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        final View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.mlive_view_footer, null);
        // The footer is not selectable; it being on screen is the signal that the user reached the
        // list end.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more starts only once scrolling stops, the footer is visible and no append
                // is in flight.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && footerView
                        .isShown() && !loadingMore) {
                    if (hosts.size() < totalCount) {
                        progressBar.setVisibility(View.VISIBLE);
                        loadingMore = true;
                        loadHosts();
                    } else {
                        // The toast shows only if the list at least fills the visible rows, e.g. 8
                        // visible rows and 8 hosts gives 8 > 7; a short list that fits on screen
                        // shows nothing.
                        if (hosts.size() > visibleItemCount - 1) {
                            if (!bottomToastShown) {
                                bottomToastShown = true;
                                ToastUtils.show(context, R.string.all_already_reach_bottom);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                visibleItemCount = visibleCount;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ToastUtils.log("=====mLiveTabType=====" + liveTabType + "======mUserId====" + userId);
        // Reloads only when no user id was known or the account needs login again, then re-reads
        // the id to decide.
        if (userId == null || AccountManager.getInstance().needsLogin(context)) {
            userId = AccountManager.getInstance().getUserId(context);
            if (!TextUtils.isEmpty(userId)) { //如果用户身份正常
                ToastUtils.log("=====sign in area gone");
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Clearing first makes loadHosts request from offset 0.
                hosts.clear();
                loadHosts();        //请求数据
                handler.postDelayed(refreshRunnable, 200); //用于自动刷新的时候的加载交互
            } else {
                ToastUtils.log("=====sign in area show");
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                userId = AccountManager.getInstance().getUserId(context);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged(); //更新数据
        }
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        // Auto-refreshes only on the first showing with an empty list, not each time the tab is
        // reselected.
        if (isVisibleToUser && isPrepared && hosts.isEmpty()) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }
    /**
     * 加载主播信息
     */
    private void loadHosts() {
        // Without a user id, no request is sent and every loading indicator is stopped.
        if(TextUtils.isEmpty(userId)){
            progressBar.setVisibility(View.GONE);
            handler.removeCallbacks(refreshRunnable);
            refreshLayout.setRefreshing(false);
            return;
        }
        // After a refresh this is 0; after 20 hosts are loaded the next page starts at 20.
        loadedCount = hosts.size();
        // Tab types other than 0 and 1 send no request.
        if (liveTabType == 0) { //我关注的主播
            LiveApiClient.getInstance().loadAttentionHosts(loadedCount, 10, hostCallback);
        } else if (liveTabType == 1) {//直播大厅的主播
            LiveApiClient.getInstance().searchHosts(loadedCount, 10, hostCallback);
        }
    }

    /**
     * 更新数据操作,由 SwipeRefreshLayout 调用
     */
    @Override
    public void onRefresh() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        isPrepared = false;
        hosts.clear();
        adapter.notifyDataSetChanged();
        loadHosts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRunnable);
        // Set to null here, so the callbacks check it before use, since a response can arrive
        // after destruction.
        handler = null;
    }

    /**
     * 根据api回调信息来相应得处理数据展示
     */
    ApiCallbacks.ApiCallback<MaxResponse<Host>> hostCallback = new ApiCallbacks.ApiCallback<MaxResponse<Host>>() {
        @Override
        public void onSuccess(MaxResponse<Host> hostMaxResponse) {
            handleResponse(hostMaxResponse);
        }

        @Override
        public void onFail(Throwable error) {
            emptyView.setVisibility(View.VISIBLE);
            // Resetting loadingMore lets the next scroll to the footer retry the page.
            loadingMore = false;
            progressBar.setVisibility(View.GONE);
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
            }
            refreshLayout.setRefreshing(false);
            // The toast is skipped when the fragment is no longer attached.
            if (isAdded()) {
                ToastUtils.show(context, R.string.toast_get_host_error);
            }
        }
    };

    public void handleResponse(MaxResponse<Host> resp) {
        if (resp != null) {
            // totalCount is updated even when the page has no results.
            totalCount = resp.getCount();
        }
        if (resp != null && resp.getResults() != null && resp.getCount() > 0) {
            // A fresh load replaces the list; a load-more appends to it and clears the flag.
            if (!loadingMore) {
                hosts.clear();
            } else {
                loadingMore = false;
            }
            //我关注的主播
            if (liveTabType == 0) {
                for (Host host : resp.getResults()) {
                    // Every host in the followed tab is marked as followed, since that list only
                    // holds followed hosts.
                    host.setCare(true);
                }
            }
            hosts.addAll(resp.getResults());
            loadedCount = hosts.size();
            adapter.notifyDataSetChanged();
            if (hosts.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // A null response or a count of 0 shows the empty view.
            emptyView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // The returned host is matched by objectId and only its follow flag is copied. The
            // list is redrawn by onResume, which runs after this callback.
            Host returnedHost = (Host) data.getSerializableExtra("intent_key_host_info");
            for (int i = 0; i < hosts.size(); i++) {
                Host host = hosts.get(i);
                if (host.getObjectId().equals(returnedHost.getObjectId())) {
                    host.setCare(returnedHost.isCare());
                    break;
                }
            }
        }
    }

    /**
     * Only turns the spinner on; handleResponse, onFail and loadHosts turn it off.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
        }
    };
}
