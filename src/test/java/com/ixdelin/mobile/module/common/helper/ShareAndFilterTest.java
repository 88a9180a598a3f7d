/*
 * Drives the share sheet and the product filter sheet against the TestBackend fake server and
 * checks what the user sees and gets back. Each test seeds back-end records, opens a sheet from a
 * helper and waits for its lists to fill. It then clicks rows the way a user would and asserts the
 * clipboard or the filter callback, and that the sheet has closed. The main looper is idled before
 * rows are read and in tearDown, so posted work finishes.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.widget.BottomDialog;
import com.ixdelin.mobile.module.common.widget.FilterDialog;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1 and 2: the product filter side sheet and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndFilterTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private CommonBaseActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The helpers open their dialogs from this activity, and ShadowDialog then reports each
        // one as the latest dialog.
        activity = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Idling two seconds lets delayed work posted by the sheets run before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The seeded domain is what getSavedShareUrl reports once the sheet is up. Only two channels
     * are listed. Clicking the second one, the copy-link row, puts the title, a space and the
     * share URL on the clipboard and dismisses the sheet.
     */
    @Test
    public void shareSheetUsesTheAppDomainAndCopiesTheLink() {
        backend.insert("app/domains", "{\"cName\":\"https://share.example\"}");
        ShareContent content = new ShareContent.Builder().title("Spring sale")
                .shareUrl(ShareHelper2.getShareBaseUrl(activity) + "/product/1").copyToShare(true).build();
        ShareHelper2.share(activity, content);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("https://share.example", ShareHelper2.getSavedShareUrl(activity));

        RecyclerView channels = sheet.findViewById(R.id.rc_share);
        List<String> titles = titles(channels);
        assertEquals("[其他, 复制链接]", titles.toString());

        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Spring sale https://share.example/product/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(!sheet.isShowing());
    }

    /**
     * With one tag group of two tags, clicking the tag at index 1 selects Sour. OK then hands the
     * callback 0 as its first value and a list holding only Sour, and closes the sheet.
     */
    @Test
    public void filterSheetReturnsTheChosenTags() {
        backend.insert("product/tagGroups", "{\"tagGroupEntity\":{\"id\":1,\"name\":\"Taste\"},"
                + "\"productTagEntities\":[{\"id\":11,\"name\":\"Sweet\"},{\"id\":12,\"name\":\"Sour\"}]}");
        final List<Object> result = new ArrayList<>();
        ProductTagFilter filter = new ProductTagFilter(activity, true, (first, tags, second) -> {
            result.add(first);
            result.add(tags);
        });
        filter.showFilterDialog();
        Dialog sheet = ShadowDialog.getLatestDialog();
        final RecyclerView groups = sheet.findViewById(R.id.tag_recycler_view);
        // Waits until the group list has its adapter and exactly one row, the seeded Taste group.
        TestBackend.await(() -> groups.getAdapter() != null && groups.getChildCount() == 1);

        RecyclerView tags = groups.getChildAt(0).findViewById(R.id.item_tag_recycler_view);
        // Idling lets the nested tag list lay out its rows before the test clicks one of them.
        shadowOf(Looper.getMainLooper()).idle();
        tags.getChildAt(1).findViewById(R.id.item_tag_text).performClick();
        sheet.findViewById(R.id.tag_ok).performClick();

        assertEquals(0, result.get(0));
        assertEquals("[Sour]", result.get(1).toString());
        assertTrue(!sheet.isShowing());
    }

    /**
     * With no tag groups seeded, the category pick decides the result. Two rows show, and Fruit is
     * the second; clicking it reports 1 with an empty tag list and closes the sheet.
     */
    @Test
    public void withoutTagsTheCategoryPickDecides() {
        backend.insert("product/firstCategories", "{\"id\":7,\"title\":\"Fruit\",\"visible\":true}");
        backend.insert("product/firstCategories", "{\"id\":8,\"title\":\"Hidden\",\"visible\":false}");
        final List<Object> result = new ArrayList<>();
        new ProductTagFilter(activity, true, (first, tags, second) -> {
            result.add(first);
            result.add(tags);
        }).showFilterDialog();
        Dialog sheet = ShadowDialog.getLatestDialog();
        final RecyclerView categories = sheet.findViewById(R.id.recycler_view_category);
        TestBackend.await(() -> categories.getAdapter() != null && categories.getChildCount() == 2);

        assertEquals("Fruit", ((TextView) categories.getChildAt(1).findViewById(R.id.first_category_name)).getText().toString());
        categories.getChildAt(1).performClick();
        assertEquals(1, result.get(0));
        assertTrue(((List<?>) result.get(1)).isEmpty());
        assertTrue(!sheet.isShowing());
    }

    /**
     * Reads the label of each row currently attached to the list, after idling so pending binds
     * have run; rows that are not laid out are not counted.
     */
    private static List<String> titles(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.tv)).getText().toString());
        }
        return titles;
    }
}
