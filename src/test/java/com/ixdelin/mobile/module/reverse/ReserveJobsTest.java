/*
 * Robolectric tests for the reserve module's screens, which are fed by the TestBackend rule. Each
 * test seeds records with backend.insert, starts an activity or attaches a fragment, then polls
 * with TestBackend.await until the asynchronously loaded adapter reaches an expected row count
 * before asserting on rows or on intents captured by the shadow application. The static parse,
 * recycler, bind and text helpers are also imported by ReserveAdaptersTest. drag sends synthetic
 * touch sequences so pull-to-refresh and load-more can be triggered without real input.
 */
package com.ixdelin.mobile.module.reverse;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveFirstCategoryActivity;
import com.ixdelin.mobile.module.reverse.adapter.CategoryGroupAdapter;
import com.ixdelin.mobile.module.reverse.adapter.CategoryItemAdapter;
import com.ixdelin.mobile.module.reverse.adapter.CommentAdapter;
import com.ixdelin.mobile.module.reverse.adapter.CommentAdapter2;
import com.ixdelin.mobile.module.reverse.adapter.ReserveCategoryPagerAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ReserveCategoryPagerAdapter2;
import com.ixdelin.mobile.module.reverse.adapter.ReserveItemAdapter;
import com.ixdelin.mobile.module.reverse.fragments.ReserveItemListFragment;
import com.ixdelin.mobile.module.reverse.fragments.ReserveListFragment;
import com.ixdelin.mobile.module.reverse.fragments.SecondaryCategoryFragment;
import com.ixdelin.mobile.module.reverse.fragments.category.ReserveCategoryFragment;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReserveJobsTest {
    /**
     * JUnit creates a new test class instance for every test, so each test gets its own backend
     * from this rule field.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The caller's assignment infers T, and the Type, usually from a TypeToken, tells Gson the
     * full generic shape.
     */
    static <T> T parse(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Gives adapters a parent to inflate their rows into. The rows are never attached to it or
     * laid out.
     */
    static RecyclerView recycler(Application app) {
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        return parent;
    }

    /**
     * The view type comes from the adapter for that position, so multi-type adapters such as
     * ReserveItemAdapter get the matching holder. The holder is bound but never added to the
     * parent.
     */
    static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Fails with a cast or null error if the id is absent or is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Inserts count items named item0 onward with priorOrder equal to the index. extra is spliced
     * in before the closing brace, so it must be empty or begin with a comma. For example,
     * items("c1", 1, ",\"managementId\":8") stores
     * {"categoryId":"c1","name":"item0","priorOrder":0,"managementId":8}.
     */
    private void items(String category, int count, String extra) {
        for (int i = 0; i < count; i++) {
            backend.insert("reserve/items", "{\"categoryId\":\"" + category + "\",\"name\":\"item" + i + "\",\"priorOrder\":" + i + extra + "}");
        }
    }

    /**
     * Down, move and up events at x = 10, 10 ms apart. A fromY larger than toY drags upward, as
     * used for loading more at the end of a list. The reverse drags downward, as used for
     * refreshing at the top.
     */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void categoryItemsLoadRefreshAndLoadMore() {
        // Only the twelve c1 items belong to this screen. The single c2 item must never be
        // counted.
        items("c1", 12, "");
        items("c2", 1, "");
        Intent intent = new Intent(app, ReserveCategoryDetailActivity.class).putExtra("mallId", "fakeId").putExtra("id", "c1").putExtra("title", "Spa");
        AppCompatActivity activity = Robolectric.buildActivity(ReserveCategoryDetailActivity.class, intent).setup().get();
        assertEquals("Spa", activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The first load shows 11 rows, short of everything c1 holds, so later rows arrive only
        // through load-more.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        View refresh = activity.findViewById(R.id.refresh_layout);
        // The main looper is idled so the scroll settles before the drag. Otherwise the upward
        // drag would not start from the end of the list.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 400, 100);
        // After load-more the list reaches 13 rows.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 13);
        // A thirteenth c1 item is added after the list reached 13 rows. The next load-more still
        // leaves the count at 13.
        backend.insert("reserve/items", "{\"categoryId\":\"c1\",\"name\":\"late\",\"priorOrder\":99}");
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 400, 100);
        // Nothing would change an await condition here, so the looper is idled once and the count
        // is checked directly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A downward drag from the top refreshes, and the list drops back to the 11 rows of a
        // first load.
        drag(refresh, 100, 400);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void emptyCategoryAndBbcItems() {
        // Two c1 items carry managementId 7 and labelId 3, and one carries managementId 8.
        items("c1", 2, ",\"managementId\":7,\"labelId\":3");
        items("c1", 1, ",\"managementId\":8");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Created with true, 7 and 3, the fragment shows three rows for these c1 items.
        ReserveCategoryFragment bbc = ReserveCategoryFragment.newInstance("c1", "m1", true, 7, 3);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bbc).commitNow();
        RecyclerView list = bbc.getView().findViewById(R.id.recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);

        // No item has the category "none", so the loaded fragment must show its empty view.
        // replace removes the previous fragment first.
        ReserveCategoryFragment empty = ReserveCategoryFragment.newInstance("none", "m1", false, 0, 0);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, empty).commitNow();
        TestBackend.await(() -> empty.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void itemRowsShowTagsAndStoreName() {
        // Room has a price, a store name and two tags. Hall has only a name, covering the case
        // with no tags.
        List<ReserveItem> items = parse("[{\"name\":\"Room\",\"price\":1000,\"storeName\":\"East\",\"tags\":[\"hot\",\"new\"]},{\"name\":\"Hall\"}]",
                new TypeToken<List<ReserveItem>>() {}.getType());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReserveItemAdapter adapter = new ReserveItemAdapter(items, activity, true);
        // The row with tags gets view type 11 and the row without gets 10. bind relies on this to
        // create the right holder.
        assertEquals(11, adapter.getItemViewType(0));
        assertEquals(10, adapter.getItemViewType(1));
        View tagged = bind(adapter, recycler(app), 0).itemView;
        // The tags are joined with a space into one text.
        assertEquals("hot new", text(tagged, R.id.reserve_item_tags));
        assertEquals("East", text(tagged, R.id.reserve_item_store));
        assertEquals(View.GONE, bind(adapter, recycler(app), 1).itemView.findViewById(R.id.reserve_item_tags).getVisibility());
    }

    @Test
    public void reviewFormNeedsEveryOrderRated() {
        // The signed-in user's nickName becomes the userName of each built comment.
        TestBackend.signIn(app, "{\"id\":\"42\",\"nickName\":\"Tom\"}");
        // Order 5 has two comma-separated dates. Order 6 has one date plus a durationTime,
        // covering both time formats.
        List<ReserveOrder> orders = parse("[{\"reserveId\":5,\"reserveName\":\"Room\",\"durationDate\":\"2024-05-01,2024-05-03\",\"mallId\":\"m1\"},"
                + "{\"reserveId\":6,\"reserveName\":\"Spa\",\"durationDate\":\"2024-05-02\",\"durationTime\":\"10:00\"}]", new TypeToken<List<ReserveOrder>>() {}.getType());
        CommentAdapter adapter = new CommentAdapter(app, orders, "B1", new LruCache<>(4));
        ListView parent = new ListView(app);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        // A date pair becomes a "至" range, while a single date is followed by its time after a
        // space.
        assertEquals("预约时间：2024-05-01 至 2024-05-03", text(first, R.id.tv_order_time));
        assertEquals("预约时间：2024-05-02 10:00", text(second, R.id.tv_order_time));

        ((RatingBar) first.findViewById(R.id.item_comment_rate)).setRating(4);
        // Only the first order is rated here, and buildComments returns null until every order has
        // a rating.
        assertNull(adapter.buildComments());
        ((RatingBar) second.findViewById(R.id.item_comment_rate)).setRating(5);
        // Pictures are attached per order position. The one path lands in comment 0 and in the
        // first row's picture grid.
        adapter.setPics(0, new ArrayList<>(Arrays.asList("/tmp/p1.jpg")));
        List<Comment> comments = adapter.buildComments();
        assertEquals(2, comments.size());
        assertEquals(4f, comments.get(0).getScore(), 0f);
        assertEquals("Tom", comments.get(0).getUserName());
        assertEquals(Arrays.asList("/tmp/p1.jpg"), comments.get(0).getPics());
        assertEquals(1, ((NoScrollGridView) first.findViewById(R.id.item_comment_pics)).getAdapter().getCount());
    }

    @Test
    public void reviewsListMasksAnonymousAndOpensPictures() {
        // The first comment is anonymous and has a three-character name, a reply and a picture.
        // The second has none of these, so the row's optional parts can be checked both ways.
        List<Comment> comments = parse("[{\"score\":4,\"anonymous\":true,\"userName\":\"张三丰\",\"content\":\"good\",\"businessReply\":\"thanks\",\"pics\":[\"a.jpg\"]},"
                + "{\"score\":3,\"userName\":\"Ann\"}]", new TypeToken<List<Comment>>() {}.getType());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentAdapter2 adapter = new CommentAdapter2(activity, comments);
        View first = bind(adapter, recycler(app), 0).itemView;
        // For this anonymous three-character name, the middle character is replaced by "*".
        assertEquals("张*丰", text(first, R.id.username));
        assertEquals("商家回复：thanks", text(first, R.id.tv_business_comment));
        View second = bind(adapter, recycler(app), 1).itemView;
        assertEquals("Ann", text(second, R.id.username));
        assertEquals(View.GONE, second.findViewById(R.id.item_comment_pics).getVisibility());

        NoScrollGridView pics = first.findViewById(R.id.item_comment_pics);
        // Tapping picture 0 starts the image viewer with position 0 and the whole comment as a
        // Serializable extra, as the assertions below read it.
        pics.performItemClick(null, 0, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("position", -1));
        assertEquals("good", ((Comment) started.getSerializableExtra("comment")).getContent());
    }

    @Test
    public void browseCategoriesAndOpenOne() {
        // insert returns the new record's id, which the fragment reads from its "category"
        // argument. Child k1 has no children, while k2 has one child.
        String bath = backend.insert("reserve/categories", "{\"name\":\"Bath\",\"children\":[{\"objectId\":\"k1\",\"name\":\"Sauna\"},"
                + "{\"objectId\":\"k2\",\"name\":\"Pools\",\"children\":[{\"objectId\":\"k3\",\"name\":\"Hot\"}]}]}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SecondaryCategoryFragment fragment = new SecondaryCategoryFragment();
        Bundle args = new Bundle();
        args.putString("category", bath);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment's root view is the RecyclerView itself.
        RecyclerView groups = (RecyclerView) fragment.getView();
        // The adapter is set only after the category loads, so the test waits for it before
        // casting.
        TestBackend.await(() -> groups.getAdapter() != null);
        CategoryGroupAdapter adapter = (CategoryGroupAdapter) groups.getAdapter();
        // One group per child. The childless Sauna row hides head_name, and Pools shows it.
        assertEquals(2, adapter.getItemCount());
        View plainRow = bind(adapter, recycler(app), 0).itemView;
        assertEquals(View.GONE, plainRow.findViewById(R.id.head_name).getVisibility());
        assertEquals("Pools", text(bind(adapter, recycler(app), 1).itemView, R.id.head_name));

        List<ReserveCategory> children = parse("[{\"objectId\":\"k1\",\"name\":\"Sauna\"},{\"objectId\":\"k2\",\"name\":\"Pools\",\"children\":[{\"name\":\"Hot\"}]}]",
                new TypeToken<List<ReserveCategory>>() {}.getType());
        // Clicks on category items go through the host activity. The next started intent is read
        // from the shadow application.
        CategoryItemAdapter items = new CategoryItemAdapter(host, children);
        bind(items, recycler(app), 0).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ReserveCategoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k1", detail.getStringExtra("id"));
        // Leaf k1 opens the detail screen with id k1 and a mallId of "fakeId". Pools has children,
        // so it opens ReserveFirstCategoryActivity instead.
        assertEquals("fakeId", detail.getStringExtra("mallId"));
        bind(items, recycler(app), 1).itemView.performClick();
        assertEquals(ReserveFirstCategoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstCategoryPagesItsChildren() {
        // k1 is a plain child and k2 is flagged hasSecondary. The pager is expected to give them
        // different fragment types.
        String spa = backend.insert("reserve/categories", "{\"name\":\"Spa\",\"children\":[{\"objectId\":\"k1\",\"name\":\"Massage\"},"
                + "{\"objectId\":\"k2\",\"name\":\"Bath\",\"hasSecondary\":true}]}");
        items("k1", 2, "");
        backend.insert("reserve/items", "{\"categoryId\":\"k9\",\"name\":\"elsewhere\",\"priorOrder\":0}");   // another category's
        Intent intent = new Intent(app, ReserveFirstCategoryActivity.class).putExtra("mallId", "fakeId").putExtra("id", spa).putExtra("title", "Spa");
        AppCompatActivity activity = Robolectric.buildActivity(ReserveFirstCategoryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.reserve_pager);
        TestBackend.await(() -> pager.getAdapter() != null);
        // Page 0 takes the child's name as its title. Its fragment gets the child id as "category"
        // and a true bbc_module flag.
        ReserveCategoryPagerAdapter adapter = (ReserveCategoryPagerAdapter) pager.getAdapter();
        assertEquals("Massage", adapter.getPageTitle(0));
        Fragment first = adapter.getItem(0);
        assertTrue(first instanceof ReserveItemListFragment);
        assertEquals("k1", first.getArguments().getString("category"));
        assertTrue(first.getArguments().getBoolean("bbc_module"));
        assertTrue(adapter.getItem(1) instanceof SecondaryCategoryFragment);
        // The wait uses at least 3 rows so it ends once the page has loaded. The exact count is
        // asserted afterwards, so an extra row from k9 would still fail.
        TestBackend.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ReserveItemListFragment
                && ((RecyclerView) f.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() >= 3));
        RecyclerView list = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ReserveItemListFragment)
                .findFirst().get().getView().findViewById(R.id.recyclerview);
        // only the page's own category: its two items and the footer
        assertEquals(3, list.getAdapter().getItemCount());
        // item0 has priorOrder 0, so it is expected first.
        assertEquals("item0", text(bind(list.getAdapter(), recycler(app), 0).itemView, R.id.reserve_item_name));
    }

    @Test
    public void listPagerSortsByDefaultOrder() {
        // The items are inserted in reverse priorOrder, so insertion order alone cannot produce
        // the expected first row.
        backend.insert("reserve/items", "{\"categoryId\":\"k1\",\"name\":\"late\",\"priorOrder\":2}");
        backend.insert("reserve/items", "{\"categoryId\":\"k1\",\"name\":\"first\",\"priorOrder\":1}");
        ArrayList<ReserveCategory> categories = parse("[{\"objectId\":\"k1\",\"name\":\"Massage\"}]", new TypeToken<ArrayList<ReserveCategory>>() {}.getType());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // getItem is called straight on a new pager adapter, without a ViewPager.
        Fragment fragment = new ReserveCategoryPagerAdapter2(host.getSupportFragmentManager(), categories).getItem(0);
        assertTrue(fragment instanceof ReserveListFragment);
        // The fragment receives this sort string as an argument, with priorOrder as its first key.
        assertEquals("priorOrder,-stickTime,-createdAt", fragment.getArguments().getString("sort"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // As with SecondaryCategoryFragment, the fragment's root view is the list.
        RecyclerView list = (RecyclerView) fragment.getView();
        // Here the list holds exactly the two inserted items, and "first" (priorOrder 1) must lead
        // "late" (priorOrder 2).
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("first", text(bind(list.getAdapter(), recycler(app), 0).itemView, R.id.reserve_item_name));
    }
}
