/*
 * Shows a paged, pull-to-refresh list of reserve items for one category, loaded through
 * ReserveApi. The arguments stored by newInstance are read back in onAttach and choose between two
 * endpoints: the regular one keyed by mall and category, or the bbc one keyed by management id and
 * label id with a page size of 10 and a fixed sort order. Pull-to-refresh and load-more both go
 * through loadData. Its callback updates the shared item list, the offset and the adapter, then
 * calls onLoadFinished to close the header or footer and switch between the list and the empty
 * view.
 */
package com.ixdelin.mobile.module.reverse.fragments.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.base.BaseFragment;
import com.ixdelin.mobile.module.common.helper.RecyclerFooterUtil;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.ReserveItemAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ReserveCategoryFragment extends BaseFragment {

    private Context context;

    private RecyclerView recyclerView;

    private TextView emptyView;

    private SmartRefreshLayout refreshLayout;

    /**
     * The adapter receives this same list, and the load callback changes it in place before
     * notifying the adapter, so the field must not be reassigned.
     */
    private List<ReserveItem> reserveItems = new ArrayList<>();

    private ReserveItemAdapter adapter;

    // Number of items already loaded, passed to the api as offset.
    private int offset;

    /**
     * True when the next successful response should replace the list (pull-to-refresh); false when
     * it should be appended (load-more).
     */
    private boolean refreshing;
    private String categoryId;
    private String mallId;
    /**
     * Used only as the sort parameter of the bbc endpoint.
     */
    private String sortOrder = "-prior,priorOrder,-onlineTime";
    private int managementId;
    private int labelId;
    private boolean bbcReserveCategory;

    View rootView;

    /**
     * The bundle keys written here must match the ones onAttach reads.
     */
    public static ReserveCategoryFragment newInstance(String id, String mallId, boolean bbcReserveCategory, int managementId, int labelId) {
        ReserveCategoryFragment fragment = new ReserveCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("mall_id", mallId);
        bundle.putInt("management_id", managementId);
        bundle.putInt("label_id", labelId);
        bundle.putBoolean("is_bbc_reserve_category", bbcReserveCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Without arguments the ids stay null, managementId and labelId stay 0, and the regular
        // endpoint is used.
        if (getArguments() != null) {
            categoryId = getArguments().getString("id");
            mallId = getArguments().getString("mall_id");
            bbcReserveCategory = getArguments().getBoolean("is_bbc_reserve_category", false);
            managementId = getArguments().getInt("management_id", 0);
            labelId = getArguments().getInt("label_id", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the first inflated view, so initViews runs once per fragment instance even if the
        // view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mreserve_fragment_category_reserve_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.empty);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReserveItemAdapter(reserveItems, getActivity(), false);
        recyclerView.setAdapter(RecyclerFooterUtil.wrapWithFooter(getActivity(), adapter));

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts again from the first page, and the refreshing flag makes the callback
                // clear the old items before adding new ones.
                offset = 0;
                refreshing = true;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Keeps the current offset, which the last non-empty response set to the number of
                // items held.
                refreshing = false;
                loadData();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting the refresh also fires the onRefresh listener above, which makes the first
        // load.
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        ApiCallbacks.ApiCallback<MaxResponse<ReserveItem>> loadItemsCallback = new ApiCallbacks.ApiCallback<MaxResponse<ReserveItem>>() {
            @Override
            public void onSuccess(MaxResponse<ReserveItem> response) {
                // The list is cleared only on success, so a failed refresh leaves the old items
                // showing.
                if (refreshing)
                    reserveItems.clear();
                // A null or empty page adds nothing and leaves the offset unchanged. Example with
                // the bbc page size of 10 and a count of 25: after the third page the list holds
                // 25 items, the offset becomes 25, and 25 >= 25 stops further load-more.
                if (response.getResults() != null && response.getResults().size() > 0) {
                    reserveItems.addAll(response.getResults());
                    offset = reserveItems.size();
                    if (offset >= response.getCount()) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
                adapter.notifyDataSetChanged();
                onLoadFinished();
            }

            @Override
            public void onFail(Throwable e) {
                // On failure only the indicator and the empty view are updated, so the next
                // load-more retries from the same offset.
                onLoadFinished();
            }
        };
        // bbcReserveCategory, read from the arguments, decides which endpoint serves every page
        // for this fragment.
        if (!bbcReserveCategory) {
            ReserveApi.getInstance().loadReserveItems(mallId, categoryId, offset, loadItemsCallback);
        } else {
            ReserveApi.getInstance().loadBbcReserveItems(managementId, mallId, offset, 10, "", sortOrder, labelId, loadItemsCallback);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null context marks the fragment as destroyed, and onLoadFinished checks it before
        // touching any views.
        if (context != null) {
            context = null;
        }
    }

    /**
     * Returns early when the response arrives after onDestroy, so finished requests do not touch
     * the refresh layout.
     */
    public void onLoadFinished() {
        if (context == null) {
            return;
        }

        // Finish whichever refresh or load-more is still running.
        com.scwang.smartrefresh.layout.constant.RefreshState state = refreshLayout.getState();
        if (state.isFooter && state.isOpening) {
            refreshLayout.finishLoadMore();
        } else if (state.isHeader && state.isOpening) {
            refreshLayout.finishRefresh();
        }

        // The empty view also appears after a failed first load, because the list is still empty.
        if (reserveItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
