/*
 * Robolectric tests that build the reserve module's adapters directly from Gson-parsed models and
 * check what each bound row shows and reports. Rows are made through the static helpers in
 * ReserveJobsTest: bind creates and binds a holder for a RecyclerView adapter, while ListView
 * adapters are driven through getView with a throwaway ListView parent. Click listeners write into
 * the one-slot clicked array, which later assertions read. The categories and orders lists are
 * shared by several tests, and JUnit builds them again for each test instance.
 */
package com.ixdelin.mobile.module.reverse;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.reverse.adapter.CategoryFilterAdapter;
import com.ixdelin.mobile.module.reverse.adapter.CategoryListAdapter;
import com.ixdelin.mobile.module.reverse.adapter.CommentAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ReserveCategoryAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ReserveDateAdapter;
import com.ixdelin.mobile.module.reverse.adapter.SecondCategoryFilterAdapter;
import com.ixdelin.mobile.module.reverse.adapter.SortFilterAdapter;
import com.ixdelin.mobile.module.reverse.adapter.StoreAdapter;
import com.ixdelin.mobile.module.reverse.adapter.TabPagerAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ThirdCategoryFilterAdapter;
import com.ixdelin.mobile.module.reverse.adapter.WaiterAdapter;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;
import com.ixdelin.mobile.module.reverse.model.ReserveSortBean;
import com.ixdelin.mobile.module.reverse.model.ReserveStore;
import com.ixdelin.mobile.module.reverse.model.Waiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.ixdelin.mobile.module.reverse.ReserveJobsTest.bind;
import static com.ixdelin.mobile.module.reverse.ReserveJobsTest.parse;
import static com.ixdelin.mobile.module.reverse.ReserveJobsTest.recycler;
import static com.ixdelin.mobile.module.reverse.ReserveJobsTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReserveAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Three categories with objectIds a, b and c, read as rows 0, 1 and 2. The anonymous TypeToken
     * subclass keeps the generic element type so Gson builds ReserveCategory objects rather than
     * maps.
     */
    private final List<ReserveCategory> categories = parse("[{\"objectId\":\"a\",\"name\":\"A\"},{\"objectId\":\"b\",\"name\":\"B\"},{\"objectId\":\"c\",\"name\":\"C\"}]",
            new TypeToken<List<ReserveCategory>>() {}.getType());
    /**
     * A one-element array lets the listener lambdas write a result, because lambdas can only
     * capture effectively final locals. It starts at -1, so a listener that never fires leaves a
     * value no assertion expects.
     */
    private final int[] clicked = {-1};

    /**
     * Two orders carrying only a name and an expireDate. This is enough for the CommentAdapter
     * recycling tests, which look only at per-row input.
     */
    private final List<ReserveOrder> orders = parse("[{\"reserveName\":\"A\",\"expireDate\":1},{\"reserveName\":\"B\",\"expireDate\":1}]",
            new TypeToken<List<ReserveOrder>>() {}.getType());

    /**
     * Each call creates and binds a fresh holder in a new RecyclerView. The result therefore
     * reflects the adapter's selection state at the moment of the call, not a row bound earlier.
     */
    private int visibility(RecyclerView.Adapter adapter, int position, int id) {
        return bind(adapter, recycler(app), position).itemView.findViewById(id).getVisibility();
    }

    @Test
    public void categoryChipsAndTabs() {
        // The second constructor argument marks row 1 as selected. The colour check below expects
        // that row's text in secondary_navigation_bar_fc.
        ReserveCategoryAdapter chips = new ReserveCategoryAdapter(categories, 1);
        // The listener packs both callback arguments into one number. Clicking row 2 gives 2 * 10
        // + sub, and the expected 20 shows that a plain row click passes 0 as the second argument.
        chips.setOnItemClickListener((position, sub) -> clicked[0] = position * 10 + sub);
        assertEquals(app.getResources().getColor(R.color.secondary_navigation_bar_fc),
                ((android.widget.TextView) bind(chips, recycler(app), 1).itemView.findViewById(R.id.tv_text)).getCurrentTextColor());
        bind(chips, recycler(app), 2).itemView.performClick();
        assertEquals(20, clicked[0]);

        // TabPagerAdapter needs a FragmentManager, so a real AppCompatActivity is built and taken
        // through setup first.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TabPagerAdapter tabs = new TabPagerAdapter(host.getSupportFragmentManager());
        Fragment first = new Fragment();
        tabs.addFragment(first, "One");
        assertEquals(1, tabs.getCount());
        assertEquals("One", tabs.getPageTitle(0));
        assertEquals(first, tabs.getItem(0));
    }

    @Test
    public void filterListsSelectOnTap() {
        // Selection starts at row 0 and nothing calls a setter afterwards. The checks on rows 2
        // and 0 therefore show that the tap alone moves the iv_selected mark.
        CategoryFilterAdapter category = new CategoryFilterAdapter(app, categories, 0);
        category.setOnItemClickListener((position, sub) -> clicked[0] = position);
        bind(category, recycler(app), 2).itemView.performClick();
        assertEquals(2, clicked[0]);
        assertEquals(View.VISIBLE, visibility(category, 2, R.id.iv_selected));
        assertEquals(View.GONE, visibility(category, 0, R.id.iv_selected));

        // Gson fills only the name field here. The sort adapter is checked for the label and the
        // mark after selection moves through setSelectedPosition rather than a tap.
        List<ReserveSortBean> sorts = parse("[{\"name\":\"Price\"},{\"name\":\"New\"}]", new TypeToken<List<ReserveSortBean>>() {}.getType());
        SortFilterAdapter sort = new SortFilterAdapter(app, sorts, 0);
        sort.setSelectedPosition(1);
        assertEquals("New", text(bind(sort, recycler(app), 1).itemView, R.id.tv_name));
        assertEquals(View.VISIBLE, visibility(sort, 1, R.id.iv_selected));

        SecondCategoryFilterAdapter second = new SecondCategoryFilterAdapter(app, categories, 0);
        second.setOnItemClickListener((position, sub) -> clicked[0] = position);
        bind(second, recycler(app), 1).itemView.performClick();
        assertEquals(1, clicked[0]);

        // The constructor is given 1. Row 1's mark is hidden after setSelected(1, 2) and shown
        // after setSelected(1, 1), so the mark depends on the second argument as well as the
        // first.
        ThirdCategoryFilterAdapter third = new ThirdCategoryFilterAdapter(app, categories, 1);
        third.setSelected(1, 2);
        assertEquals(View.GONE, visibility(third, 1, R.id.iv_selected));
        third.setSelected(1, 1);
        assertEquals(View.VISIBLE, visibility(third, 1, R.id.iv_selected));
    }

    @Test
    public void sideListMarksTheSelectedCategory() {
        // This ListView adapter marks a row by objectId, not by position. "b" is row 1, which is
        // expected in text_color_high_light while row 0 keeps r_color_major.
        CategoryListAdapter adapter = new CategoryListAdapter(app, categories);
        adapter.setSelectedId("b");
        ListView parent = new ListView(app);
        assertEquals(app.getResources().getColor(R.color.text_color_high_light),
                ((android.widget.TextView) adapter.getView(1, null, parent).findViewById(R.id.type_model_type_name)).getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.r_color_major),
                ((android.widget.TextView) adapter.getView(0, null, parent).findViewById(R.id.type_model_type_name)).getCurrentTextColor());
    }

    @Test
    public void storeListSummarisesPhones() {
        // The TypeToken asks for an ArrayList, matching the list type passed to StoreAdapter. East
        // has two comma-separated phone numbers and West has none.
        ArrayList<ReserveStore> stores = parse("[{\"name\":\"East\",\"address\":\"Road 1\",\"tels\":\"111,222\"},{\"name\":\"West\"}]",
                new TypeToken<ArrayList<ReserveStore>>() {}.getType());
        StoreAdapter adapter = new StoreAdapter(app, stores);
        ListView parent = new ListView(app);
        View east = adapter.getView(0, null, parent);
        // Names carry a 1-based index, so row 0 reads "1.East". The phone line shows the first
        // number and the count of numbers: "111,222" gives "111" and 2. The address gets a fixed
        // label.
        assertEquals("1.East", text(east, R.id.item_store_name));
        assertEquals("111 等2个电话", text(east, R.id.item_store_tel));
        assertEquals("地址：Road 1", text(east, R.id.item_store_address));
        // A store with no tels shows the fragment_store_none string in the phone field.
        assertEquals(app.getString(R.string.fragment_store_none), text(adapter.getView(1, null, parent), R.id.item_store_tel));
    }

    @Test
    public void dateListShowsBookableDaysAndRanges() {
        // Each entry is a date, optionally followed by "$" and a price. The middle date has no
        // price part.
        String[] dates = {"2024-05-01$1000", "2024-05-02", "2024-05-03$2000"};
        ListView parent = new ListView(app);
        // With 1 as the third argument, the three dates give three rows. The 2 passed last appears
        // as the "× 2" multiplier after the formatted price. A date without a price gets the
        // "（不可预约）" suffix.
        ReserveDateAdapter days = new ReserveDateAdapter(app, dates, 1, 2);
        assertEquals(3, days.getCount());
        View first = days.getView(0, null, parent);
        assertEquals("2024-05-01", text(first, R.id.date));
        assertEquals("¥" + DensityUtils2.formatPrice(1000) + " \u00D7 2", text(first, R.id.price));
        assertEquals("2024-05-02（不可预约）", text(days.getView(1, null, parent), R.id.date));

        // With 2 as the third argument, the same three dates give two rows. Row 0 joins the first
        // two dates with "至".
        ReserveDateAdapter ranges = new ReserveDateAdapter(app, dates, 2, 1);
        assertEquals(2, ranges.getCount());
        assertEquals("2024-05-01 至 2024-05-02", text(ranges.getView(0, null, parent), R.id.date));
    }

    @Test
    public void waiterChooser() {
        // Waiter ids 3 and 4. The second waiter has no phone, and binding still has to work
        // without it.
        List<Waiter> waiters = parse("[{\"id\":3,\"username\":\"Li\",\"phone\":\"139\"},{\"id\":4,\"username\":\"Wang\"}]", new TypeToken<List<Waiter>>() {}.getType());
        // The chosen waiter is given by id, not by position. Id 4 is row 1, so only row 1 shows
        // iv_choose.
        WaiterAdapter adapter = new WaiterAdapter(app, waiters, 4);
        adapter.setOnItemClickListener(position -> clicked[0] = position);
        RecyclerView.ViewHolder li = bind(adapter, recycler(app), 0);
        assertEquals("Li", text(li.itemView, R.id.tv_name));
        assertEquals(View.GONE, li.itemView.findViewById(R.id.iv_choose).getVisibility());
        assertEquals(View.VISIBLE, visibility(adapter, 1, R.id.iv_choose));
        li.itemView.performClick();
        assertEquals(0, clicked[0]);
    }

    @Test
    public void recycledCommentRowKeepsEachRating() {
        // The same rating is read back after the row view has shown another order. The value must
        // therefore be kept per position outside the RatingBar.
        CommentAdapter adapter = new CommentAdapter(app, orders, "b1", new LruCache<>(4));
        ListView parent = new ListView(app);
        View row = adapter.getView(0, null, parent);
        ((RatingBar) row.findViewById(R.id.item_comment_rate)).setRating(4);
        // Rebinding the same view to position 1 is the recycling step that would otherwise carry
        // row 0's rating over.
        adapter.getView(1, row, parent);
        assertEquals(4f, ((RatingBar) adapter.getView(0, row, parent).findViewById(R.id.item_comment_rate)).getRating(), 0f);
    }

    @Test
    public void recycledFocusedCommentRowKeepsEachText() {
        CommentAdapter adapter = new CommentAdapter(app, orders, "b1", new LruCache<>(4));
        ListView parent = new ListView(app);
        View row = adapter.getView(0, null, parent);
        EditText edit = row.findViewById(R.id.item_comment_edit);
        // The EditText holds focus while its row is rebound to position 1. That focused, recycled
        // case is the one under test, and "good" must come back for position 0.
        edit.requestFocus();
        edit.setText("good");
        adapter.getView(1, row, parent);
        assertEquals("good", text(adapter.getView(0, row, parent), R.id.item_comment_edit));
    }
}
