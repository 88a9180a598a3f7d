/*
 * Shows a shop's comments as a vertical list that loads ten at a time from BusinessApi and appends
 * the next page when the user scrolls to the end. A separate stats request fills the adapter's
 * header data and passes its count to the parent fragment's review tab. The comments list is
 * shared with the adapter, so every change is followed by notifyDataSetChanged. The flags loading
 * and loadingMore decide whether a request may start and whether its results replace or extend the
 * list. Choosing a new sort order, or receiving a sticky RefreshCommentEvent, clears the list and
 * reloads from offset zero.
 */
package com.ixdelin.mobile.module.business.fragments.chainstores;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.chainstores.ShopCommentAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.RefreshCommentEvent;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopCommentFragment extends Fragment {

    /**
     * Inflated once and kept, so a later onCreateView returns the same tree without running
     * initViews or reloading.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ShopCommentAdapter adapter;
    private Context context;
    private String shopId;
    /**
     * The same instance is handed to the adapter, and its size is the offset of the next page
     * request.
     */
    private List<Comment> comments = new ArrayList<>();
    private TextView emptyView;
    /**
     * Total count from the latest comments response. Paging stops once comments.size() reaches it,
     * and at 0 no scroll paging happens before the first response.
     */
    private int totalCount;
    /**
     * Allows one comments request in flight. Both callbacks clear it.
     */
    private boolean loading = false;
    /**
     * True makes the next response append to the list. False makes it replace the list.
     */
    private boolean loadingMore;
    /**
     * Sent as-is to getShopComments, and replaced only through the adapter's sort listener.
     */
    private int sortOrder = 100;

    public static ShopCommentFragment newInstance(String shopId) {
        ShopCommentFragment fragment = new ShopCommentFragment();
        Bundle args = new Bundle();
        args.putString("shopID", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shopId = getArguments().getString("shopID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every view creation. initViews and the failure toast both read it.
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mbusiness_frag_shop_recomment, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        emptyView = (TextView) rootView.findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        adapter = new ShopCommentAdapter(getActivity(), comments);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling settles with the last item visible and more remain on the
                // server. Example: with 10 items loaded, the last visible index 9 gives 9 + 1 >=
                // 10, and with totalCount 25 the next request asks for 10 more starting at offset
                // 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (layoutManager.findLastVisibleItemPosition() + 1) >= ShopCommentFragment.this.recyclerView.getLayoutManager().getItemCount()
                        && comments.size() < totalCount) {
                    // Set before the call so the response handler appends instead of clearing.
                    loadingMore = true;
                    loadComments();
                }
            }
        });
        adapter.setSortListener(new ShopCommentAdapter.SortListener() {
            @Override
            public void onSortChanged(int order) {
                // A repeated tap on the current order does nothing. A new order empties the list
                // so the reload starts at offset 0.
                if(sortOrder != order) {
                    sortOrder = order;
                    loadingMore = false;
                    comments.clear();
                    adapter.notifyDataSetChanged();
                    loadComments();
                }
            }
        });
        // Stats and comments are requested independently, so either response may arrive first.
        loadStats();
        loadComments();
    }

    /**
     * Requests the shop's stats. A non-null map goes to the adapter, which returns the count shown
     * on the parent's tab. A null result or a failure hides the list and shows the empty view.
     */
    private void loadStats() {
        // load stats
        ApiCallbacks.ApiCallback apiCallback = new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleStats((HashMap<String, Integer>) result);
            }

            public void handleStats(HashMap<String, Integer> stats) {
                if(stats != null) {
                    int count = adapter.setStats(stats);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Only when the fragment is nested. The parent is then cast to
                    // ChainStoreShopFragment2.
                    if (getParentFragment() != null) {
                        ((ChainStoreShopFragment2) getParentFragment()).updateReviewTabCount(count);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Throwable error) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        };
        BusinessApi.getInstance().getShopStats(shopId, 100, apiCallback);
    }

    /**
     * Because the subscription is sticky and registration happens in onAttach, the latest posted
     * event can arrive before the views exist. That is why the adapter is null-checked.
     */
    @Subscribe(sticky = true)
    public void onRefreshCommentEvent(RefreshCommentEvent refreshCommentEvent) {
        ToastUtils.show("receive Event");
        // Later requests use the shop id from the event.
        this.shopId = refreshCommentEvent.getShopID();
        loadingMore = false;
        // Emptying the list resets the next request's offset to 0.
        comments.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadStats();
        loadComments();
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Requests up to 10 comments for the current shop and sort order, starting at the number
     * already held. If a request is already running, the call is dropped, not queued.
     */
    private void loadComments() {
        if (loading) {
            return;
        }
        loading = true;

        ApiCallbacks.ApiCallback apiCallback = new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleComments((MaxResponse<Comment>) result);
            }

            public void handleComments(MaxResponse<Comment> response) {
                loading = false;
                totalCount = response.getCount();
                // On a first-page or refresh load, the response replaces the list. On a scroll
                // load, the flag is reset and the results are appended.
                if (loadingMore == false) {
                    comments.clear();
                } else {
                    loadingMore = false;
                }
                if (response != null && response.getResults() != null && response.getResults().size() > 0) {
                    comments.addAll(response.getResults());
                    adapter.setComments(comments);
                }
                // Runs even with no results, so a list emptied for a reload is redrawn empty.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.show(context, context.getString(R.string.server_error));
                // Releasing the flag lets a later scroll or sort change try again.
                loading = false;
            }
        };
        BusinessApi.getInstance().getShopComments(shopId, sortOrder, comments.size(), 10, apiCallback);
    }
}
