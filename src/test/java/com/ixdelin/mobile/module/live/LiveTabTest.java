/*
 * Robolectric tests for the live tab and its host lists. LiveFragment or HostListFragment is added
 * to a plain AppCompatActivity after the TestBackend collections are seeded, and TestBackend.await
 * waits for each list to fill. The tests check tab labels, which hosts appear and in what order,
 * the sign-in prompt, paging through the footer row, and pull-to-refresh. They also check the
 * activity each tap starts, the followed flag coming back from the host screen, and that a failed
 * page does not stop later paging. Each test signs a viewer in through LiveTests.setUp.
 */
package com.ixdelin.mobile.module.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.live.activities.HostInfoActivity;
import com.ixdelin.mobile.module.live.activities.PlayBackActivity;
import com.ixdelin.mobile.module.live.activities.RoomActivity;
import com.ixdelin.mobile.module.live.activities.SearchActivity;
import com.ixdelin.mobile.module.live.activities.ViewActivity;
import com.ixdelin.mobile.module.live.fragments.HostListFragment;
import com.ixdelin.mobile.module.live.fragments.LiveFragment;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab (LiveFragment in a plain activity, as the launcher opens it), its host lists and opening a host. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by each test that builds an activity and read by clickImage and the started-intent
     * checks.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        LiveTests.setUp();
    }

    @After
    public void tearDown() {
        LiveTests.closeAll();
    }

    /**
     * commitNow adds the fragment at once, so its view exists as soon as this returns.
     */
    private LiveFragment openTab() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveFragment fragment = new LiveFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Both tab pages and HostListFragment hold their list under R.id.live_list; the fragment's
     * view must already exist.
     */
    private ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.live_list);
    }

    @Test
    public void tabShowsHotAndFollowedHostsAndOpensSearch() {
        // Three hosts for the hot list, one of them disabled, plus one followed host.
        backend.insert("live/hosts", "{\"name\":\"Quiet\",\"status\":0,\"disabled\":0,\"viewerCount\":1}");
        backend.insert("live/hosts", "{\"name\":\"Busy\",\"status\":1,\"disabled\":0,\"viewerCount\":90,\"roomTitle\":\"Cooking\"}");
        backend.insert("live/hosts", "{\"name\":\"Hidden\",\"status\":1,\"disabled\":1}");
        backend.insert("live/attention/hosts/list", "{\"name\":\"Friend\",\"status\":1,\"disabled\":0}");
        LiveFragment tab = openTab();
        View root = tab.getView();

        assertEquals("直播", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.sign_in_layout).getVisibility());
        TabLayout tabs = root.findViewById(R.id.tabs);
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertEquals("关注", tabs.getTabAt(1).getText().toString());

        ViewPager pager = root.findViewById(R.id.container);
        Fragment hot = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // Three items: Busy and Quiet plus the footer, with the disabled host Hidden left out;
        // Busy, live with 90 viewers, comes first and shows its room title.
        TestBackend.await(() -> list(hot).getAdapter().getCount() == 3);
        List<String> rows = LiveTests.rows(list(hot));
        assertTrue(rows.get(0), rows.get(0).startsWith("Busy"));
        assertTrue(rows.get(0), rows.get(0).contains("Cooking"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Quiet"));

        pager.setCurrentItem(1);
        Fragment followed = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        // The followed page is created when the pager moves to it, so the wait also checks that
        // its view exists; its one host plus the footer makes 2, and that host is marked followed.
        TestBackend.await(() -> followed.getView() != null && list(followed).getAdapter().getCount() == 2);
        assertTrue(((Host) list(followed).getAdapter().getItem(0)).isCare());

        root.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTabAsksToSignIn() {
        // Signing out before the tab is built makes it show the sign-in layout and hide the
        // content.
        LiveTests.signOut();
        View root = openTab().getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.sign_in_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_fragment).getVisibility());

        root.findViewById(R.id.do_sign_in).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The sign-in button starts an intent whose data URI ends with the account login route.
        assertTrue(login.getData().toString().endsWith("://module.account.login"));
    }

    @Test
    public void hostListRefreshesLoadsMoreAndOpensEachKindOfHost() {
        // Eleven hosts, H0 to H10; only H10 is live and interactive, and each has a replay record
        // id r0 to r10. The first page holds ten of them.
        for (int i = 0; i < 11; i++) {
            backend.insert("live/hosts", "{\"name\":\"H" + i + "\",\"status\":" + (i == 10 ? 1 : 0) + ",\"disabled\":0,\"viewerCount\":" + i
                    + ",\"isInteraction\":" + (i == 10) + ",\"recentRecordId\":\"r" + i + "\"}");
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HostListFragment page = HostListFragment.newInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = list(page);
        TestBackend.await(() -> list.getAdapter().getCount() == 11);   // 10 hosts and the footer

        // load more when the footer shows
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        // Lays the list out tall enough for the footer to be visible, then reports the idle scroll
        // state (0 is SCROLL_STATE_IDLE), so the listener asks for the next page and the eleventh
        // host arrives.
        list.layout(0, 0, 480, 9000);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        TestBackend.await(() -> list.getAdapter().getCount() == 12);

        // swipe refresh starts over
        backend.insert("live/hosts", "{\"name\":\"New\",\"status\":1,\"disabled\":0,\"viewerCount\":99}");
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        // Refresh reloads from the first page: ten hosts plus the footer again, with the new live
        // host, at 99 viewers, in row 0.
        TestBackend.await(() -> list.getAdapter().getCount() == 11 && "New".equals(((Host) list.getAdapter().getItem(0)).getName()));

        // live -> room, interactive -> viewer, ended -> replay, avatar -> host info
        assertEquals(RoomActivity.class.getName(), clickImage(list, 0).getComponent().getClassName());
        assertEquals(ViewActivity.class.getName(), clickImage(list, 1).getComponent().getClassName());
        // After New and H10, row 2 is H9, which is not live, so its image opens PlayBackActivity
        // with H9 as the host extra.
        Intent replay = clickImage(list, 2);
        assertEquals(PlayBackActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("H9", ((Host) replay.getSerializableExtra("intent_key_host")).getName());

        View row = list.getAdapter().getView(2, null, list);
        // The avatar opens HostInfoActivity, passing the host under intent_key_host_info.
        row.findViewById(R.id.mlive_item_icon).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostInfoActivity.class.getName(), info.getComponent().getClassName());

        // the followed state comes back from the host screen
        Host back = (Host) info.getSerializableExtra("intent_key_host_info");
        // The result comes back with request code 11 and RESULT_OK, and the item in row 2 then
        // reports isCare.
        back.setCare(true);
        page.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("intent_key_host_info", back));
        assertTrue(((Host) list.getAdapter().getItem(2)).isCare());
    }

    @Test
    public void hostListClosedBeforeItsAnswerTakesItQuietly() {
        backend.insert("live/hosts", "{\"name\":\"H\",\"disabled\":0}");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HostListFragment page = HostListFragment.newInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = list(page);
        // The fragment is removed right after it was added, before its request returns; the answer
        // must still land in the list without a crash.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        TestBackend.await(() -> list.getAdapter().getCount() == 2);   // the host and the footer
    }

    @Test
    public void failedNextHostPageLetsPagingGoOn() {
        // Eleven hosts, H1 to H11, so the first page is full and a second page exists.
        for (int i = 1; i < 12; i++) {
            backend.insert("live/hosts", "{\"name\":\"H" + i + "\",\"status\":0,\"disabled\":0,\"viewerCount\":" + i + "}");
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HostListFragment page = HostListFragment.newInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = list(page);
        TestBackend.await(() -> list.getAdapter().getCount() == 11);

        backend.insert("live/hosts", "{\"name\":\"H0\",\"status\":0,\"disabled\":0,\"viewerCount\":0,\"levels\":\"x\"}");   // page 2 cannot be read
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 9000);
        // Each idle scroll asks for page 2, which cannot be read and shows a toast; the second
        // toast shows the failure left paging able to try again.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        TestBackend.await(() -> ShadowToast.shownToastCount() == 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        TestBackend.await(() -> ShadowToast.shownToastCount() == 2);
    }

    /**
     * Taps the cover image of a row and returns the intent that tap started.
     */
    private Intent clickImage(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.mlive_item_live_image).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
