/*
 * Drives the forum home screen: a swipe-to-refresh page with an auto-rotating banner pager, a
 * paged grid of quick-entry boards and three tabbed post lists. init() finds the views, starts the
 * banner and board requests and builds the tab pager. The API callbacks then fill the shared
 * banners and boards lists and call showBanners() or showBoards() to rebuild those pagers.
 * Pull-to-refresh works only while the app bar is fully expanded and no banner or board pager is
 * being dragged, which the expanded flag tracks. init() must run before onRefresh(), because it
 * creates refreshLayout and the fragments that onRefresh() uses.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.TitleBinder;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.BannerPagerAdapter;
import com.ixdelin.mobile.module.forum.adapter.BoardQuickAdapter;
import com.ixdelin.mobile.module.forum.adapter.GridPagerAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.activities.ForumActivity;
import com.ixdelin.mobile.module.forum.activities.MoreBoardActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.activities.SearchActivity;
import com.ixdelin.mobile.module.forum.fragments.PostListFragment;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.BannerResponse;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForumHomeController implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private FragmentManager fragmentManager;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;
    private AppBarLayout appBar;
    private ViewPager bannerPager;
    private Indicator bannerIndicator;
    private ViewPager quickPager;
    private Indicator quickIndicator;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Banners shown in the pager, at most ten. The list is cleared and refilled in place, so the
     * tap handler and timer, which read this field, always see the current contents.
     */
    private ArrayList<Banner> banners;
    /**
     * Boards for the quick grid. A last entry with an empty id is treated by showBoards() as a
     * marker for a "more" cell.
     */
    private ArrayList<Board> boards;
    /**
     * Index of the banner on screen, shared by the page listener, the tap handler and the timer,
     * so a tap always opens the visible banner.
     */
    private int currentBanner;
    /**
     * Advances the banner every five seconds. It is replaced on each showBanners() call and
     * cancelled when a lifecycle-owning context is destroyed.
     */
    private Timer bannerTimer;
    private ArrayList<Fragment>  fragments;
    /**
     * Boards per grid page, used to map a tapped cell to an index in boards. showBoards()
     * overwrites it, except when there are five or fewer boards and no marker; then it keeps its
     * previous value, initially 10.
     */
    private int pageSize = 10;
    /**
     * Last selected tab, starting at 0, so the first tab is not refreshed again just because it is
     * selected.
     */
    private int lastPage;
    /**
     * True while the app bar offset is 0. The pager scroll listeners check it so they never
     * re-enable refresh while the bar is collapsed.
     */
    private boolean expanded = true;

    public ForumHomeController(Context context, View rootView, FragmentManager fragmentManager) {
        this.context = context;
        this.rootView = rootView;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Must run once the root view is inflated, because every view lookup below assumes the ids
     * exist.
     */
    public void init() {
        setupToolbar(rootView);
        // The banner timer runs on its own thread, so it is cancelled when the hosting lifecycle
        // owner is destroyed. Only a context that is a LifecycleOwner gets this hook.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY && bannerTimer != null) {
                        bannerTimer.cancel();
                    }
                }
            });
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        // Moves the spinner's start to 56dp and its end to 56dp past the default end offset, so
        // the whole animation is shifted down by the same 56dp.
        refreshLayout.setProgressViewOffset(true, DensityUtils2.dpToPx(context, 56), DensityUtils2.dpToPx(context, 56) + refreshLayout.getProgressViewEndOffset());
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                ToastUtils.log("=========verticalOffset:" + verticalOffset);
                // Refresh is allowed only at offset 0. At any other offset it is disabled and its
                // listener is detached, so a pull while the bar is partly collapsed cannot reach
                // onRefresh().
                if (verticalOffset == 0) {
                    refreshLayout.setEnabled(true);
                    refreshLayout.setOnRefreshListener(ForumHomeController.this);
                    expanded = true;
                } else {
                    refreshLayout.setEnabled(false);
                    refreshLayout.setOnRefreshListener(null);
                    expanded = false;
                }
            }
        });

        bannerPager = (ViewPager) rootView.findViewById(R.id.banner_view_pager);
        bannerIndicator = (Indicator) rootView.findViewById(R.id.banner_indicator_layout);
        quickPager = (ViewPager) rootView.findViewById(R.id.quick_view_pager);
        quickIndicator = (Indicator) rootView.findViewById(R.id.quick_indicator_layout);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // The lists are created once and loaded only while empty, so a second init() call keeps
        // data already fetched.
        if (banners == null) {
            banners = new ArrayList<>();
            boards = new ArrayList<>();
        }
        if (banners.isEmpty()) {
            loadBanners();
        }
        if (boards.isEmpty()) {
            loadBoards();
        }

        fragments = new ArrayList<>();
        // When the fragment manager already holds exactly three fragments, each one is removed
        // before new post lists are created, so older tab fragments are not kept next to the new
        // ones. Any other count leaves the manager untouched.
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() == 3) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
        // Tabs 0, 1 and 2 hold post lists created with 1, 2 and 3, in the same order in which
        // getPageTitle() names them.
        fragments.add(PostListFragment.newInstance(1));
        fragments.add(PostListFragment.newInstance(2));
        fragments.add(PostListFragment.newInstance(3));
        TabPagerAdapter adapter = new TabPagerAdapter(context, fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        // A limit of 3 on each side covers all three tabs, so switching tabs never destroys a
        // loaded list.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        ((TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1)).setTypeface(null, Typeface.BOLD);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a different tab refreshes the list that becomes visible. Comparing
                // with lastPage skips a repeated callback for the same page.
                if (position != lastPage) {
                    ((PostListFragment) fragments.get(position)).refresh();
                    lastPage = position;
                }
            }

            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps the bold label in step with the selection, using the same child lookup as the
        // initial bolding: the selected tab turns bold and the tab just left turns normal.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1)).setTypeface(null, Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1)).setTypeface(null, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Binds the title and search button as ForumHeader does. When hosted in ForumActivity, it also
     * installs the toolbar as the action bar, with an up arrow that finishes the activity.
     */
    private void setupToolbar(View rootView) {
        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title);
        TitleBinder.setTitleView(context, titleView, R.bool.hidden_nav_title_forum, R.string.activity_main_tab_forum, R.string.activity_main_nav_forum);
        toolbar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SearchActivity.class));
            }
        });
        // The action-bar setup is posted to the current thread's looper rather than run inline, so
        // it happens after the current call has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof ForumActivity) {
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

    /**
     * Requests banners. A failure leaves the current list and pager as they are.
     */
    private void loadBanners() {
        ForumApi.getInstance().getBanners(new ApiCallbacks.ApiCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse model) {
                handleBanners(model);
            }

            @Override
            public void onFail(Throwable error) {

            }

            public void handleBanners(BannerResponse model) {
                ArrayList<Banner> newBanners = model.convertToBannerList();
                // An empty result keeps the banners already loaded. Otherwise the list is replaced
                // by at most the first ten, so 14 fetched banners show as 10 and 4 show as 4.
                if (newBanners.size() > 0) {
                    banners.clear();
                    if (newBanners.size() >= 10) {
                        banners.addAll(newBanners.subList(0, 10));
                    } else {
                        banners.addAll(newBanners);
                    }
                }

                // The banner area is hidden only while no banner has ever loaded. Any success that
                // leaves the list non-empty reruns showBanners(), which rebuilds the adapter and
                // restarts the timer.
                if (banners.isEmpty()) {
                    rootView.findViewById(R.id.banner_layout).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
                    showBanners();
                }
            }
        });
    }

    /**
     * Requests boards with argument 0. As in loadBanners(), a failure leaves the current boards
     * untouched.
     */
    private void loadBoards() {
        ForumApi.getInstance().getBoards(0, new ApiCallbacks.ApiCallback<MaxResponse<Board>>() {
            @Override
            public void onSuccess(MaxResponse<Board> model) {
                handleBoards(model);
            }

            @Override
            public void onFail(Throwable error) {

            }

            private void handleBoards(MaxResponse<Board> model) {
                // A null or empty response keeps the previous boards. The grid and its indicator
                // are hidden only when there are no boards at all.
                if (model != null && model.getResults() != null && model.getResults().size() > 0) {
                    boards.clear();
                    boards.addAll(model.getResults());
                }
                if (boards.isEmpty()) {
                    quickPager.setVisibility(View.GONE);
                    quickIndicator.setVisibility(View.GONE);
                } else {
                    quickPager.setVisibility(View.VISIBLE);
                    quickIndicator.setVisibility(View.VISIBLE);
                    showBoards();
                }
            }
        });
    }

    /**
     * Resets to the first banner and attaches a new adapter over the shared list. The indicator
     * dots appear only when there are two or more banners.
     */
    private void showBanners() {
        currentBanner = 0;
        BannerPagerAdapter adapter = new BannerPagerAdapter(context, banners);
        bannerPager.setAdapter(adapter);
        bannerIndicator.setCount(banners.size());
        bannerIndicator.setSelection(currentBanner);
        if (banners.size() > 1) {
            bannerIndicator.setVisibility(View.VISIBLE);
        } else {
            bannerIndicator.setVisibility(View.GONE);
        }
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentBanner = position;
                bannerIndicator.setSelection(position);

            }

            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While a banner is being dragged, refresh is disabled so a sideways swipe is not
                // taken as a pull. It is re-enabled on idle, but only if the app bar is expanded,
                // because otherwise the offset listener controls refresh.
                if (refreshLayout != null && expanded) {
                    refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap opens the banner on screen. A post banner opens PostDetailActivity with
                // its id when isNotRegisterInPost() holds or the account needs no login; otherwise
                // LoginPrompt is shown. Any other banner goes to its board.
                if (banners.get(currentBanner).isPost()) {
                    if (banners.get(currentBanner).isNotRegisterInPost() || !AccountManager.getInstance().needsLogin(context)) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("postId", banners.get(currentBanner).getId());
                        context.startActivity(intent);
                    } else {
                        LoginPrompt.show(context);
                    }
                } else {
                    BoardNavigator.enterBoard(context, banners.get(currentBanner));
                }
                return true;
            }

        });
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector only watches the touches; returning false leaves swiping to the
                // ViewPager.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        //设置定时器
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        // Any earlier timer is cancelled first, so repeated loads never run two timers at once.
        // The task runs on the timer thread and posts to the pager, so the index update and
        // setCurrentItem run on the UI thread. After 5s, and every 5s after that, it moves one
        // banner forward and wraps around: with 3 banners, 0→1→2→0.
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                bannerPager.post(new Runnable() {
                    @Override
                    public void run() {
                        currentBanner++;
                        if (currentBanner > banners.size() - 1) {
                            currentBanner = 0;
                        }
                        bannerPager.setCurrentItem(currentBanner);
                    }
                });
            }
        }, 5000, 5000);
    }

    /**
     * Builds the quick-entry grid with 5 columns, 90dp of pager height per row and pages of
     * pageSize cells. ROW starts at 2*(forum_layoutLineNum+1) and is the maximum number of rows
     * per page; with lineNum 1, ROW is 4 and a page holds up to 20 boards.
     */
    private void showBoards() {
        quickIndicator.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);
        List<GridView> gridViews = new ArrayList<>();
        final GridPagerAdapter adapter = new GridPagerAdapter(gridViews);
        quickPager.setAdapter(adapter);

        int lineNum = context.getResources().getInteger(R.integer.forum_layoutLineNum);
        int ROW = 2 * (lineNum + 1);
        // A last board with an empty id marks a "more" entry. With more than ROW*5+1 boards it
        // stays and becomes the last cell, which opens MoreBoardActivity; with fewer it is
        // removed. With ROW 4 and 25 boards, the marker stays, the height is 360dp and pageSize is
        // 20.
        boolean replaceLast = false;
        if (boards.size() > 0 && TextUtils.isEmpty(boards.get(boards.size() - 1).getId())) {
            replaceLast = true;
        }
        boolean hasMoreActivity = (replaceLast && boards.size() > ROW * 5 + 1);
        int size;
        if (replaceLast) {
            pageSize = ROW * 5;
            if (hasMoreActivity) {
                ViewGroup.LayoutParams params = quickPager.getLayoutParams();
                params.height = DensityUtils2.dpToPx(context, ROW * 90);
                quickPager.setLayoutParams(params);
            } else {
                boards.remove(boards.size() - 1);
                // Rounds the row count up for 5 columns: 12 boards left after removing the marker
                // give 2 + 1 = 3 rows, a height of 270dp and a pageSize of 15.
                size = (boards.size() / 5 + (boards.size() % 5 > 0 ? 1 : 0));
                ViewGroup.LayoutParams params = quickPager.getLayoutParams();
                params.height = DensityUtils2.dpToPx(context, size * 90);
                quickPager.setLayoutParams(params);
                pageSize = size * 5;
            }
        } else {
            // Without a marker, a page holds up to ROW rows, and fewer boards shrink ROW to the
            // rows they need. With ROW 4, 13 boards give ROW 3, 270dp and pageSize 15; 45 boards
            // keep ROW 4 and pageSize 20.
            if (boards.size() > 5) {
                if ((boards.size() / 5) < ROW) {
                    ROW = (boards.size() / 5) + ((boards.size() % 5) > 0 ? 1 : 0);
                }
                ViewGroup.LayoutParams params = quickPager.getLayoutParams();
                params.height = DensityUtils2.dpToPx(context, ROW * 90);
                quickPager.setLayoutParams(params);
                pageSize = ROW * 5;
            } else if (boards.size() > 0) {
                ViewGroup.LayoutParams params = quickPager.getLayoutParams();
                params.height = DensityUtils2.dpToPx(context, 90);
                quickPager.setLayoutParams(params);
            }
        }

        quickPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                quickIndicator.setSelection(position);
            }

            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (refreshLayout != null && expanded) {
                    refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });

        // This detector defers to the default onSingleTapUp, so taps are handled by each
        // GridView's item listener.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

        });
        quickPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // With a marker, every board is on one page. Otherwise the page count is ceil(boards /
        // (ROW*5)): 45 boards with ROW 4 give 2 + 1 = 3 pages. The dots show only for two or more
        // pages.
        int pageCount = replaceLast
                ? 1
                : (boards.size() / (ROW * 5) + (boards.size() % (ROW * 5) > 0 ? 1 : 0));
        if (pageCount > 1) {
            quickIndicator.setCount(pageCount);
            quickIndicator.setSelection(0);
            quickIndicator.setVisibility(View.VISIBLE);
        } else {
            quickIndicator.setVisibility(View.GONE);
        }
        // Each page gets its own GridView, whose adapter receives the shared boards list, the page
        // index and pageSize.
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = new GridView(context);
            final BoardQuickAdapter gridAdapter = new BoardQuickAdapter(context, boards, i, pageSize);
            gridAdapter.setReplaceLast(hasMoreActivity);
            gridView.setAdapter(gridAdapter);
            gridView.setGravity(Gravity.CENTER);
            gridView.setClickable(true);
            gridView.setFocusable(true);
            gridView.setNumColumns(5);
            gridView.setBackgroundColor(context.getResources().getColor(R.color.white));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            final boolean showMoreFinal = hasMoreActivity;
            final int pageIndexFinal = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View
                        view, int pos, long l) {
                    // With the "more" cell, the last position on the page opens MoreBoardActivity
                    // with the full list. Any other cell maps to boards[pos + pageSize * page], so
                    // position 3 on page 1 with pageSize 20 is board 23.
                    if (showMoreFinal && pos == pageSize - 1) {
                        Intent intent = new Intent(context, MoreBoardActivity.class);
                        intent.putExtra("intent_key_board_list", boards);
                        context.startActivity(intent);
                    } else {
                        BoardNavigator.enterBoard(context, boards.get(pos + pageSize * pageIndexFinal));
                    }
                }
            });

            gridViews.add(gridView);
        }

        // The pager adapter was attached before its list was filled, so it has to be told that the
        // pages now exist.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads banners and boards and refreshes every post list. The spinner is hidden after a
     * fixed 500ms, independent of when the requests finish.
     */
    @Override
    public void onRefresh() {
        loadBanners();
        loadBoards();
        for (Fragment fragment : fragments) {
            ((PostListFragment) fragment).refresh();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 500);
    }


    /**
     * Serves the fragments built in init() and titles them by position from string resources.
     * Positions past 2 get an empty title.
     */
    private static class TabPagerAdapter extends FragmentStatePagerAdapter {

        private Context context;
        private List<Fragment> fragments;

        public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = context.getString(R.string.forum_concise_tab_new);
                    break;
                case 1:
                    title = context.getString(R.string.forum_concise_tab_recommend);
                    break;
                case 2:
                    title = context.getString(R.string.forum_concise_tab_fire);
                    break;
                default:
                    break;
            }
            return title;
        }

    }

}
