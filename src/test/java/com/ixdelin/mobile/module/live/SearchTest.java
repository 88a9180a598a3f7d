/*
 * Drives SearchActivity: a search runs on the IME search action, a result row can follow a host,
 * and tapping a row opens the host page, whose result updates the row. Paging is triggered by
 * scrolling to the footer, with ten hosts per page plus one footer row, so 11 adapter rows means
 * one full page. Each test seeds live/hosts first and waits with TestBackend.await for the list
 * adapter to change. The paging tests check that the next page keeps the submitted query and that
 * a failed page leaves the list as it was.
 */
package com.ixdelin.mobile.module.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdelin.mobile.module.live.activities.HostInfoActivity;
import com.ixdelin.mobile.module.live.activities.SearchActivity;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search hosts by name, follow one from its row, open its page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Each test gets a fresh backend, so the hosts inserted in one test never show up in another.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() {
        LiveTests.setUp();
    }

    @After
    public void tearDown() {
        LiveTests.closeAll();
    }

    @Test
    public void searchesByNameFollowsAndOpensAHost() {
        // Only "Anna Bell" matches "anna", so a single host plus the footer gives two adapter
        // rows.
        String id = backend.insert("live/hosts", "{\"name\":\"Anna Bell\",\"hometown\":\"Hangzhou\",\"disabled\":0,\"fanCount\":3}");
        backend.insert("live/hosts", "{\"name\":\"Bob\",\"disabled\":0}");
        SearchActivity activity = LiveTests.open(SearchActivity.class, null, null);
        EditText search = activity.findViewById(R.id.search);
        ListView list = activity.findViewById(R.id.search_result_list);

        // an empty search is not sent
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_layout).getVisibility());

        search.setText("anna");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A row reads name, hometown and the follow label.
        assertEquals("Anna Bell Hangzhou 关注", LiveTests.rows(list).get(0));

        // follow from the row
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_search_result_attention_area).performClick();
        Host host = (Host) list.getAdapter().getItem(0);
        // The follow updates the adapter's Host item itself, so the same item is polled.
        TestBackend.await(host::isCare);
        assertEquals("已关注", LiveTests.texts(row.findViewById(R.id.item_search_result_attention)));
        assertTrue(backend.list("live/attention/follower/care").get(0).contains("\"hostId\":\"" + id + "\",\"status\":1"));

        // the row opens the host's page, which hands back its state
        list.performItemClick(row, 0, 0);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostInfoActivity.class.getName(), info.getComponent().getClassName());
        Host back = (Host) info.getSerializableExtra("intent_key_host_info");
        back.setCare(false);
        // The host page's result, with care false, replaces the row's follow state.
        shadowOf(activity).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("intent_key_host_info", back));
        assertFalse(((Host) list.getAdapter().getItem(0)).isCare());

        // no match: the empty view
        search.setText("zed");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One row means only the empty view is shown.
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void nextPageIsOfTheSubmittedSearchEvenAfterTheBoxIsEdited() {
        // Anna 0 to Anna 10 have viewerCount 0 to 10. The first page holds ten of them and Anna 0
        // comes last, so it arrives on page 2.
        for (int i = 0; i < 11; i++) {
            backend.insert("live/hosts", "{\"name\":\"Anna " + i + "\",\"disabled\":0,\"viewerCount\":" + i + "}");
        }
        backend.insert("live/hosts", "{\"name\":\"Bob\",\"disabled\":0}");
        SearchActivity activity = LiveTests.open(SearchActivity.class, null, null);
        EditText search = activity.findViewById(R.id.search);
        ListView list = activity.findViewById(R.id.search_result_list);
        search.setText("anna");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);   // 10 hosts and the footer

        search.setText("bob");   // edited, not submitted
        scrollToFooter(list);
        TestBackend.await(() -> list.getAdapter().getCount() == 12);
        // After page 2, Anna 0 sits at index 10 and the footer follows, 12 rows in all. Bob would
        // show if the edited box had been used.
        assertEquals("Anna 0", ((Host) list.getAdapter().getItem(10)).getName());
    }

    @Test
    public void failedNextPageKeepsTheResultsSaysSoAndPagingGoesOn() {
        // Anna 1 to Anna 11 fill page 1 with ten hosts, leaving Anna 1 for page 2.
        for (int i = 1; i < 12; i++) {
            backend.insert("live/hosts", "{\"name\":\"Anna " + i + "\",\"disabled\":0,\"viewerCount\":" + i + "}");
        }
        SearchActivity activity = LiveTests.open(SearchActivity.class, null, null);
        EditText search = activity.findViewById(R.id.search);
        ListView list = activity.findViewById(R.id.search_result_list);
        search.setText("anna");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);

        backend.insert("live/hosts", "{\"name\":\"Anna 0\",\"disabled\":0,\"viewerCount\":0,\"levels\":\"x\"}");   // page 2 cannot be read
        scrollToFooter(list);
        TestBackend.await(() -> "获取主播列表失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page keeps all 11 rows, ten hosts and the footer.
        assertEquals(11, list.getAdapter().getCount());
        scrollToFooter(list);
        // A second scroll asks again and fails again, giving a second toast, so a failure does not
        // stop paging.
        TestBackend.await(() -> ShadowToast.shownToastCount() == 2);
    }

    /**
     * Lays the list out 480 by 9000 pixels so every row, the footer included, is on screen, then
     * reports the idle scroll state (0) to the list's scroll listener, which is what starts a page
     * load.
     */
    private static void scrollToFooter(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 9000);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
    }
}
