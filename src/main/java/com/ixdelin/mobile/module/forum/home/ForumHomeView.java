/*
 * Drives the forum home screen: a pull-to-refresh list whose adapter shows the banner and board
 * lists held here, filled from ForumApi. init must run first; it builds the toolbar and list,
 * loads whichever list is empty, and attaches a scroll listener that fetches further boards when
 * the end is reached. Paging state (offset, totalCount, loadingMore, bottomHintShown) is shared by
 * the scroll listener, the board load callbacks and onRefresh, which resets it and reloads both
 * lists. A delayed runnable shows the refresh spinner, and every board load result hides it.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.TitleBinder;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.ForumActivity;
import com.ixdelin.mobile.module.forum.activities.SearchActivity;
import com.ixdelin.mobile.module.forum.adapter.BoardAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.BannerResponse;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.common.widget.SpaceItemDecoration;

import java.util.ArrayList;

public class ForumHomeView implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private View rootView;
    private Handler handler;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created in init and handed to the adapter, which holds these same list instances; changes
     * made here appear through notifyDataSetChanged.
     */
    private ArrayList<Banner> banners;
    private ArrayList<Board> boards;
    private BoardAdapter adapter;
    /**
     * Start position of the next board request: boards.size() after each non-empty load, 0 after a
     * reset.
     */
    private int offset;
    /**
     * Board total reported by the server, taken only from the first response after a reset while
     * it is still 0; the scroll listener compares it with boards.size() to decide whether more
     * pages exist.
     */
    private int totalCount;
    /**
     * True while a next-page request is pending; it blocks further scroll-triggered requests and
     * makes the response append rather than replace.
     */
    private boolean loadingMore;
    private boolean bottomHintShown;

    public ForumHomeView(Context context, View rootView){
        this.context = context;
        this.rootView = rootView;
    }

    public void init(){
        handler = new Handler();
        offset = 0;
        totalCount = 0;
        loadingMore = false;
        bottomHintShown = false;

        setupToolbar(rootView);

        emptyView = rootView.findViewById(R.id.empty);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.orange,
                R.color.green,
                R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycle_view);

        // A null list means the first init on this instance. The lists are created and the spinner
        // is scheduled 100 ms later, so a response arriving sooner cancels it before it appears.
        if(banners == null) {
            banners = new ArrayList<>();
            boards = new ArrayList<>();

            handler.postDelayed(refreshRunnable, 100);
        }

        adapter = new BoardAdapter(context, banners, boards);
        if(banners.isEmpty()){
            loadBanners();
        }
        if(boards.isEmpty()){
            loadBoards();
        }

        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils2.dpToPx(context, 12)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Ignores upward or zero scrolls and any scroll while a page load is pending, so
                // one reach of the end sends one request.
                if (dy <= 0 || loadingMore) return;

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Reached the end of the list: load the next page, or hint once that everything is loaded
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // Example: with 10 items, the first visible at position 6 and 4 visible, 6 + 4
                    // >= 10 is the end. If totalCount is 30 and 20 boards are held, the next page
                    // is requested from offset 20. If 30 are held, the toast shows once, until
                    // onRefresh clears the flag.
                    if(totalCount <= boards.size()){
                        if(!bottomHintShown) {
                            bottomHintShown = true;
                            ToastUtils.show(context, R.string.all_already_reach_bottom);
                        }
                    }else{
                        loadingMore = true;
                        refreshLayout.setRefreshing(true);
                        loadBoards();
                    }
                }
            }
        });
    }

    private void setupToolbar(View rootView){
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        TextView tv = toolbar.findViewById(R.id.title);
        TitleBinder.setTitleView(context, tv, R.bool.hidden_nav_title_forum, R.string.activity_main_tab_forum, R.string.activity_main_nav_forum);

        View searchBtn = toolbar.findViewById(R.id.search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SearchActivity.class));
            }
        });

        // Posted, so it runs after setupToolbar and init return. It acts only when the context is
        // a ForumActivity, where the up arrow finishes that activity.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(context instanceof ForumActivity) {
                    final ForumActivity activity = (ForumActivity) context;
                    activity.setSupportActionBar(toolbar);

                    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
                }
            }
        });
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
        }
    };

    private void loadBanners(){
        ForumApi.getInstance().getBanners( new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                onBannersLoaded((BannerResponse) responseObject);
            }

            public void onBannersLoaded(BannerResponse response){
                // An empty result leaves the current banners as they are. Otherwise the list is
                // replaced: 8 results keep the first 5, and 3 results keep all 3.
                ArrayList<Banner> res = response.convertToBannerList();
                ToastUtils.log("fetchBannerData banners: "+res);
                if(res.size()>0) {
                    banners.clear();
                    // At most five banners are shown
                    if(res.size()>=5) {
                        banners.addAll(res.subList(0, 5));
                    }else{
                        banners.addAll(res);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    private void loadBoards(){
        ForumApi.getInstance().fetchBoards(null, offset, 1000, "", new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                onBoardsLoaded((MaxResponse<Board>) responseObject);
            }

            public void onBoardsLoaded(MaxResponse<Board> response){
                if(totalCount == 0) {
                    totalCount = response.getCount();
                }
                if(response.getResults() != null && response.getResults().size() > 0){
                    emptyView.setVisibility(View.GONE);
                    // A refresh or first load replaces the list, while a page load appends and
                    // clears loadingMore; offset then points past the last board held.
                    if(!loadingMore) {
                        boards.clear();
                    }else{
                        loadingMore = false;
                    }
                    boards.addAll(response.getResults());
                    offset = boards.size();
                    adapter.notifyDataSetChanged();
                }
                // Removing the pending runnable keeps a spinner scheduled by init from appearing
                // after this result has already arrived.
                handler.removeCallbacks(refreshRunnable);
                refreshLayout.setRefreshing(false);
                if(boards.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Clearing the flag lets the next scroll to the end retry the page; the empty view
                // appears only when no boards are held at all.
                loadingMore = false;
                handler.removeCallbacks(refreshRunnable);
                refreshLayout.setRefreshing(false);
                if(boards.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // With totalCount back at 0, the next board response sets it again, and with loadingMore
        // false that response replaces the list instead of appending.
        offset = 0;
        totalCount = 0;
        loadingMore = false;
        bottomHintShown = false;

        loadBanners();
        loadBoards();
    }
}
