/*
 * Robolectric tests for the store module. They cover the StoreFragment list filtered by category
 * chips and by an area filter built from imported district data, the cursor handling of the
 * AddressDbHelper2 region lookups, and the map card pager that opens StoreDetailActivity. Stores
 * and categories are seeded through the TestBackend rule, and asynchronous loads are awaited by
 * polling adapter counts. Before each test, the static helper instance is cleared so district data
 * goes to that test's own database.
 */
package com.ixdelin.mobile.module.store;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.helper.AddressDbHelper2;
import com.ixdelin.mobile.module.common.helper.DistrictImporter;
import com.ixdelin.mobile.module.store.activities.StoreDetailActivity;
import com.ixdelin.mobile.module.store.adapters.AreaFilterAdapter;
import com.ixdelin.mobile.module.store.adapters.StorePagerAdapter;
import com.ixdelin.mobile.module.store.fragments.StoreFragment;
import com.ixdelin.mobile.module.store.models.Store;
import com.ixdelin.mobile.testing.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AddressDbHelper2 keeps the first database path it was given; each test's app has its own data dir
        ReflectionHelpers.setStaticField(AddressDbHelper2.class, "instance", null);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * commitNow attaches the fragment synchronously, so getView is non-null as soon as this
     * returns.
     */
    private StoreFragment openStores() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StoreFragment fragment = new StoreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void categoryChipsFilterTheStoreList() {
        // Sort values 1 and 2 order the chips, and the list starts filtered to the first category,
        // Food.
        String food = backend.insert("store/categories", "{\"name\":\"Food\",\"sort\":1}");
        String shops = backend.insert("store/categories", "{\"name\":\"Shops\",\"sort\":2}");
        backend.insert("store/stores", "{\"categoryId\":\"" + food + "\",\"name\":\"Noodles\",\"address\":\"F1\",\"tels\":\"111,222\"}");
        backend.insert("store/stores", "{\"categoryId\":\"" + shops + "\",\"name\":\"Books\",\"address\":\"F2\"}");
        StoreFragment fragment = openStores();
        ListView list = fragment.getView().findViewById(R.id.store_list);
        // The wait needs exactly one row and Noodles, which shows the initial list holds only
        // Food's store.
        TestBackend.await(() -> list.getAdapter().getCount() == 1 && ((Store) list.getAdapter().getItem(0)).getName().equals("Noodles"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("111 等2个电话", text(row, R.id.item_store_tel));
        // Here the address is shown as given, without a label.
        assertEquals("F1", text(row, R.id.item_store_address));

        RecyclerView chips = fragment.getView().findViewById(R.id.store_categories);
        RecyclerView.Adapter adapter = chips.getAdapter();
        // bindChip always asks for view type 0, unlike the shared bind helper, which asks the
        // adapter.
        assertEquals("Shops", text(bindChip(adapter, chips, 1).itemView, R.id.tv_text));
        bindChip(adapter, chips, 1).itemView.performClick();
        TestBackend.await(() -> ((Store) list.getAdapter().getItem(0)).getName().equals("Books"));
        // Books has no tels, so its row shows the fragment_store_none string.
        assertEquals(app.getString(R.string.fragment_store_none), text(list.getAdapter().getView(0, null, list), R.id.item_store_tel));
    }

    private RecyclerView.ViewHolder bindChip(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void areaFilterWalksTheImportedRegions() throws Exception {
        // The nested districts arrays run from a top level down to a province, a city and one
        // district, with one entry at each level.
        DistrictImporter.importDistricts(app, new JSONObject("{\"districts\":[{\"districts\":[{\"adcode\":\"320000\",\"name\":\"江苏省\","
                + "\"districts\":[{\"adcode\":\"320100\",\"name\":\"南京市\",\"districts\":[{\"adcode\":\"320102\",\"name\":\"玄武区\"}]}]}]}]}"));
        backend.insert("store/stores", "{\"name\":\"Noodles\",\"provinceCode\":\"320000\",\"cityCode\":\"320100\",\"townCode\":\"320102\"}");
        // Books has no region codes, so any area filter drops it.
        backend.insert("store/stores", "{\"name\":\"Books\"}");
        StoreFragment fragment = openStores();
        ListView areas = fragment.getView().findViewById(R.id.store_area_list);
        ListView list = fragment.getView().findViewById(R.id.store_list);
        // With no area chosen, both stores are listed.
        TestBackend.await(() -> list.getAdapter().getCount() == 2);
        // Row 1 holds the first real region at each level. Each tap on it moves one level down,
        // from province to city to district.
        assertEquals("江苏省", text(areas.getAdapter().getView(1, null, areas), R.id.tv_name));
        areas.performItemClick(null, 1, 1);
        assertEquals("南京市", text(areas.getAdapter().getView(1, null, areas), R.id.tv_name));
        areas.performItemClick(null, 1, 1);
        assertEquals("玄武区", text(areas.getAdapter().getView(1, null, areas), R.id.tv_name));
        // The third tap selects the district rather than descending further. Row 1 is marked, row
        // 0 is not, and only Noodles still matches.
        areas.performItemClick(null, 1, 1);
        assertEquals(View.GONE, areas.getAdapter().getView(0, null, areas).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, areas.getAdapter().getView(1, null, areas).findViewById(R.id.iv_selected).getVisibility());
        TestBackend.await(() -> list.getAdapter().getCount() == 1 && ((Store) list.getAdapter().getItem(0)).getName().equals("Noodles"));

        areas.performItemClick(null, 0, 0);   // "all" towns: back to the provinces, the province still marked
        // Mode 0 is the province level, and the province chosen earlier keeps its mark.
        assertEquals(0, ((AreaFilterAdapter) areas.getAdapter()).getMode());
        assertEquals(View.VISIBLE, areas.getAdapter().getView(1, null, areas).findViewById(R.id.iv_selected).getVisibility());
    }

    @Test
    public void regionLookupsCloseTheirCursors() throws Exception {
        DistrictImporter.importDistricts(app, new JSONObject("{\"districts\":[{\"districts\":[{\"adcode\":\"320000\",\"name\":\"江苏省\","
                + "\"districts\":[{\"adcode\":\"320100\",\"name\":\"南京市\",\"districts\":[{\"adcode\":\"320102\",\"name\":\"玄武区\"}]}]}]}]}"));
        final List<Cursor> cursors = new ArrayList<>();
        // The custom cursor factory records every cursor the lookups open, so each can be checked
        // for closing afterwards.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(AddressDbHelper2.databaseName).getPath(),
                (database, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READONLY);
        // The zone name joins the province, city and district names for the given code.
        assertEquals("江苏省南京市玄武区", AddressDbHelper2.getZoneName(db, "320102"));
        assertEquals("南京市", AddressDbHelper2.getInstance(app).getCities(db, "320000").get(0).name);
        // The two lookups open five cursors between them, and each must be closed by the time they
        // return.
        assertEquals(5, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void mapCardOpensStoreDetail() {
        // Only the first card's store carries the inserted record's objectId. The second store has
        // none.
        String id = backend.insert("store/stores", "{\"name\":\"Noodles\",\"address\":\"F1\",\"tels\":\"111\"}");
        List<Store> stores = new Gson().fromJson("[{\"objectId\":\"" + id + "\",\"name\":\"Noodles\",\"address\":\"F1\"},{\"name\":\"Books\"}]",
                new TypeToken<List<Store>>() {}.getType());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StorePagerAdapter pager = new StorePagerAdapter(host, stores);
        // instantiateItem returns the card view itself. Card 0 is numbered "1.".
        View card = (View) pager.instantiateItem(new FrameLayout(host), 0);
        assertEquals("1.Noodles", text(card, R.id.item_map_store_name));
        ((View) pager.instantiateItem(new FrameLayout(host), 1)).findViewById(R.id.item_map_store_detail).performClick();
        card.findViewById(R.id.item_map_store_detail).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Noodles", intent.getStringExtra("title"));

        // The detail screen is started with the captured intent. It loads the store and then shows
        // the labelled address and sets the title.
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        TestBackend.await(() -> text(detail.getWindow().getDecorView(), R.id.store_detail_name).equals("Noodles"));
        assertEquals("地址：F1", text(detail.getWindow().getDecorView(), R.id.store_detail_address));
        assertEquals("Noodles", detail.getTitle().toString());
    }
}
