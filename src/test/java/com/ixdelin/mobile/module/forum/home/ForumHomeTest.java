/*
 * Drives ForumActivity's two home layouts against seeded backend records. The default layout is a
 * tabbed home with a banner pager, a quick-board grid and post tabs; style 1 is a board list with
 * a banner row, or an empty view when there is no data. The @Before hook signs out through
 * AccountManager, so every test starts signed out. Refresh is triggered by reading
 * SwipeRefreshLayout's private listener through reflection and calling it directly. The timer test
 * compares the threads named "Timer-" before and after building each home style, to check that the
 * banner timers end when the screen is destroyed.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.ForumActivity;
import com.ixdelin.mobile.module.forum.activities.NewBoardActivity;
import com.ixdelin.mobile.module.forum.activities.SearchActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tabbedHomeShowsBannersBoardsAndPostTabsAndRefreshes() throws Exception {
        // Two banners, so the banner adapter count asserted below is 2.
        backend.insert("forum/banners", "{\"targetId\":\"p1\",\"type\":\"post\",\"url\":\"a.png\"}");
        backend.insert("forum/banners", "{\"targetId\":\"b1\",\"type\":\"board\",\"url\":\"b.png\"}");
        // insert returns the generated id, which is later compared with the board intent's extra.
        // notRegisterInBoard lets a signed-out tap start the board screen, where NavigatorTest
        // shows that a board without the flag asks the user to sign in.
        String boardId = backend.insert("forum/boards", "{\"title\":\"Cars\",\"notRegisterInBoard\":true}");
        backend.insert("forum/posts", "{\"title\":\"Hello\",\"adminUser\":{\"nickName\":\"Tom\"}}");
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();

        final ViewPager banners = activity.findViewById(R.id.banner_view_pager);
        final ViewPager quick = activity.findViewById(R.id.quick_view_pager);
        // Banners and quick boards load asynchronously; the test waits until the banner adapter is
        // set and the quick pager is visible.
        TestBackend.await(() -> banners.getAdapter() != null && quick.getVisibility() == View.VISIBLE);
        assertEquals(2, banners.getAdapter().getCount());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Three post tabs, the first titled "最新".
        assertEquals(3, tabs.getTabCount());
        assertEquals("最新", tabs.getTabAt(0).getText().toString());
        // Looked up inside the ViewPager, which returns the first recycle_view among its page
        // views.
        final RecyclerView posts = ((ViewPager) activity.findViewById(R.id.view_pager)).findViewById(R.id.recycle_view);
        TestBackend.await(() -> posts.getAdapter().getItemCount() == 1);
        // The action bar shows the home-as-up arrow.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // a quick board opens the board screen
        TestBackend.await(() -> quick.getChildCount() > 0);
        // Each page of the quick pager is a GridView; item 0 is the single seeded board.
        GridView grid = (GridView) quick.getChildAt(0);
        grid.performItemClick(grid, 0, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewBoardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(boardId, started.getStringExtra("intent_key_board_id"));

        // pull to refresh reloads the banners
        backend.insert("forum/banners", "{\"targetId\":\"p2\",\"type\":\"post\",\"url\":\"c.png\"}");
        // mListener is SwipeRefreshLayout's private field, and the widget has no public getter for
        // its refresh listener. Renaming the field in androidx would make this throw
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_layout))).onRefresh();
        // A third banner was inserted before the refresh, so a count of 3 shows the banners were
        // reloaded.
        TestBackend.await(() -> banners.getAdapter().getCount() == 3);
    }

    @Test
    public void boardListHomeShowsBannerRowAndBoardsOrEmptyView() {
        // Style 1 selects the board-list home; the tabbed home is built with no extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class).putExtra("intent_key_home_style", 1);
        // No boards are seeded yet, so this instance shows its empty view.
        ForumActivity empty = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        final View emptyView = empty.findViewById(R.id.empty);
        TestBackend.await(() -> emptyView.getVisibility() == View.VISIBLE);

        backend.insert("forum/banners", "{\"targetId\":\"p1\",\"type\":\"post\",\"url\":\"a.png\"}");
        backend.insert("forum/boards", "{\"title\":\"Cars\"}");
        backend.insert("forum/boards", "{\"title\":\"Pets\"}");
        // A second activity built from the same intent after seeding: one banner row plus two
        // boards gives 3 items.
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycle_view);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void headerOffersSignInAndSearch() {
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        // The @Before sign-out is what makes the sign-in prompt visible.
        TextView signIn = activity.findViewById(R.id.do_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        activity.findViewById(R.id.search).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Collects live threads whose names start with "Timer-", the default name java.util.Timer
     * gives its thread. Callers compare the sets by thread identity.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void bannerTimersOfBothHomesStopWhenTheScreenIsDestroyed() throws Exception {
        backend.insert("forum/banners", "{\"targetId\":\"p1\",\"type\":\"post\",\"url\":\"a.png\"}");
        backend.insert("forum/boards", "{\"title\":\"Cars\"}");
        // Style 0 is the tabbed home and style 1 the board list, so both homes are covered.
        for (int style = 0; style < 2; style++) {
            // The snapshot is taken before building the home, so timers already running from
            // earlier work are not checked.
            final Set<Thread> before = timers();
            ActivityController<ForumActivity> home = Robolectric.buildActivity(ForumActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class).putExtra("intent_key_home_style", style)).setup();
            // Waits until the home has started at least one new timer thread.
            TestBackend.await(() -> timers().size() > before.size());
            // Drives the lifecycle in order down to destroy, which is what should end the timers.
            home.pause().stop().destroy();
            for (Thread timer : timers()) {
                if (!before.contains(timer)) {
                    // Waits up to 5 s for each new timer thread to end; assertFalse fails if it is
                    // still running.
                    timer.join(5000);
                    assertFalse(timer.isAlive());
                }
            }
        }
    }

    @Test
    public void bannerTappedAfterRefreshOpensTheShownOne() throws Exception {
        // Both banners are flagged notRegisterInPost, and the tap below opens the post while
        // signed out.
        backend.insert("forum/banners", "{\"targetId\":\"p1\",\"type\":\"post\",\"notRegisterInPost\":true}");
        backend.insert("forum/banners", "{\"targetId\":\"p2\",\"type\":\"post\",\"notRegisterInPost\":true}");
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        final ViewPager banners = activity.findViewById(R.id.banner_view_pager);
        TestBackend.await(() -> banners.getAdapter() != null);
        // Page 1, banner p2, is shown before the refresh.
        banners.setCurrentItem(1);
        // The old adapter is kept so the wait below can detect when it is replaced.
        final PagerAdapter shown = banners.getAdapter();
        // After clearing and seeding only p3, the refreshed list holds one banner, so the tap must
        // resolve against the new list and not against index 1 of the old one.
        backend.server().clear();
        backend.insert("forum/banners", "{\"targetId\":\"p3\",\"type\":\"post\",\"notRegisterInPost\":true}");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_layout))).onRefresh();
        TestBackend.await(() -> banners.getAdapter() != shown);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and position, sent to the pager's own touch listener,
        // act as a tap.
        shadowOf(banners).getOnTouchListener().onTouch(banners, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(banners).getOnTouchListener().onTouch(banners, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Running the main looper for a second lets the posted click handling start the activity
        // before the intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("p3", shadowOf(activity).getNextStartedActivity().getStringExtra("postId"));
    }
}
