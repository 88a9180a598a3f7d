/*
 * Robolectric tests for the shop category screens: a category list that swaps its content pane
 * between a product list and a grid of secondary categories, paged category products, and the
 * activity that hosts one secondary category. Each test seeds the rule-managed backend under
 * request paths, then hosts a fragment or opens an activity through Hosts. It then waits with
 * TestBackend.await for the asynchronous answers before asserting on views or on the next started
 * intent.
 */
package com.ixdelin.mobile.module.business;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.activities.shop.ShopSecondaryCategoryProductsActivity;
import com.ixdelin.mobile.module.business.fragments.shop.ShopCategoryFragment;
import com.ixdelin.mobile.module.business.fragments.shop.ShopCategoryFragment2;
import com.ixdelin.mobile.module.business.fragments.shop.ShopSecondCategoryFragment;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 8-9: the shop categories and the products of a category. */
@RunWith(RobolectricTestRunner.class)
public class ShopCategoryTest {
    /**
     * Applied by JUnit around each test method; every test seeds the rows it needs into it before
     * opening a screen.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * JUnit runs this after every test, passing or failing, so whatever the test hosted is closed
     * before the next one starts.
     */
    @After
    public void tearDown() {
        Hosts.closeAll();
    }

    @Test
    public void categoriesShowProductsOrSecondaryGrid() {
        // Category 11 has no secondary list and category 12 has one. Only category 11's products
        // are seeded, under the mall/11 path, because the first category is the one opened at
        // start.
        backend.insert("mallCategory/shop1/client", "{\"id\":11,\"name\":\"Fruit\"}");
        backend.insert("mallCategory/shop1/client", "{\"id\":12,\"name\":\"Drinks\",\"secondary\":[{\"id\":21,\"name\":\"Tea\"}]}");
        backend.insert("mallCategory/mall/11/products/client", "{\"id\":\"p1\",\"title\":\"Apple\",\"price\":300}");
        final ShopCategoryFragment categories = Hosts.host(ShopCategoryFragment.newInstance("shop1"));

        // the first category opens with its products
        TestBackend.await(() -> content(categories) instanceof ShopCategoryFragment2);
        // The view is looked up only once the content pane holds the product fragment; looking it
        // up before the await could find a different fragment or none.
        final RecyclerView products = (RecyclerView) content(categories).getView().findViewById(R.id.recycler_third);
        TestBackend.await(() -> products.getAdapter().getItemCount() == 1);
        assertTrue(Hosts.texts(Hosts.layout(products)).contains("Apple"));

        // a category with secondary categories opens their grid
        RecyclerView first = Hosts.layout((RecyclerView) categories.getView().findViewById(R.id.recycler_view));
        // Row 1 is Drinks, the second inserted category, so the rows follow insertion order here.
        assertEquals("Drinks", Hosts.texts(first).get(1));
        first.getChildAt(1).performClick();
        // The click queues a child fragment transaction; running pending transactions applies the
        // swap before the instanceof check.
        categories.getChildFragmentManager().executePendingTransactions();
        assertTrue(content(categories) instanceof ShopSecondCategoryFragment);

        RecyclerView grid = Hosts.layout((RecyclerView) content(categories).getView().findViewById(R.id.recycler_second));
        grid.getChildAt(0).performClick();
        // Cell 0 is Tea (id 21) from Drinks' secondary list, so the extras carry 21 and its name,
        // while come_from is expected to be 32.
        Intent intent = Hosts.nextStarted(categories.getActivity());
        assertEquals(ShopSecondaryCategoryProductsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(32, intent.getIntExtra("come_from", 0));
        assertEquals(21, intent.getIntExtra("category_id", 0));
        assertEquals("Tea", intent.getStringExtra("title_name"));
    }

    @Test
    public void categoryProductsLoadMoreUntilAllShown() {
        // Sixteen products against a first page of fifteen: the await passes at 15, and only the
        // pull-up brings in the sixteenth, which checks both the page size and that the next page
        // is fetched.
        for (int i = 0; i < 16; i++) {
            backend.insert("mallCategory/mall/21/products/client", "{\"id\":\"p" + i + "\",\"title\":\"Tea " + i + "\",\"price\":100}");
        }
        ShopCategoryFragment2 fragment = Hosts.host(ShopCategoryFragment2.newInstance(21));
        View root = fragment.getView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_third);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 15);

        Hosts.pullUp(root.findViewById(R.id.refresh_layout));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 16);
        // With items shown, the empty view must stay gone.
        assertEquals(View.GONE, root.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void secondaryCategoryScreenHostsTheCategoryProducts() {
        // These are the same three extras the grid click sends, so this checks the receiving side
        // of that intent.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShopSecondaryCategoryProductsActivity.class)
                .putExtra("come_from", 32).putExtra("category_id", 21).putExtra("title_name", "Tea");
        ShopSecondaryCategoryProductsActivity activity = Hosts.open(ShopSecondaryCategoryProductsActivity.class, intent);
        assertEquals("Tea", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShopCategoryFragment2);
    }

    /**
     * Returns whatever fragment sits in the category content pane, or null while none is attached.
     */
    private static Fragment content(ShopCategoryFragment categories) {
        return categories.getChildFragmentManager().findFragmentById(R.id.category_content_container);
    }
}
