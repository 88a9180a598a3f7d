/*
 * Robolectric tests for two home-screen adapters used outside any list: ShopPagerAdapter's card
 * and BrandListAdapter's nested product list. The first follows a card tap into ShopActivity and
 * waits for the seeded shop's name in the action bar. The second rebinds one holder to a different
 * brand and checks that the spacing decoration follows the new brand.
 */
package com.ixdelin.mobile.module.business;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.adapters.home.BrandListAdapter;
import com.ixdelin.mobile.module.business.adapters.home.ShopPagerAdapter;
import com.ixdelin.mobile.module.business.fragments.shop.ShopHomeFragment;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 17: home adapters (a shop card opens the shop; a brand row spaces its last product). */
@RunWith(RobolectricTestRunner.class)
public class LibraryAdaptersTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        Hosts.closeAll();
    }

    @Test
    public void shopCardOpensTheShopScreen() {
        // The seeded record gives ShopActivity a shop to fetch; its id is reused in the parsed
        // model so the card and the screen refer to the same shop.
        String shopId = backend.insert("mall", "{\"name\":\"Corner Shop\",\"score\":4.5}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BusinessShop shop = Hosts.parse("{\"objectId\":\"" + shopId + "\",\"name\":\"Corner Shop\",\"score\":4.5}", BusinessShop.class);
        ShopPagerAdapter adapter = new ShopPagerAdapter(activity, Collections.singletonList(shop));
        // instantiateItem builds the card for position 0 inside a throwaway container; a score of
        // 4.5 shows as 4.5分.
        View card = (View) adapter.instantiateItem(new FrameLayout(activity), 0);
        assertTrue(Hosts.texts(card).contains("4.5分"));
        card.performClick();
        Intent intent = Hosts.nextStarted(activity);
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());

        // Opening the screen with the intent the card started proves the intent alone is enough to
        // load the shop.
        final ShopActivity screen = Hosts.open(ShopActivity.class, intent);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShopHomeFragment);
        TestBackend.await(() -> "Corner Shop".contentEquals(screen.getSupportActionBar().getTitle()));
    }

    @Test
    public void brandRowSpacesTheLastProductOfTheBrandItShows() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Brand three = Hosts.parse("{\"title\":\"Three\",\"products\":[{\"id\":\"a\"},{\"id\":\"b\"},{\"id\":\"c\"}]}", Brand.class);
        Brand one = Hosts.parse("{\"title\":\"One\",\"products\":[{\"id\":\"d\"}]}", Brand.class);
        BrandListAdapter adapter = new BrandListAdapter(Arrays.asList(three, one));
        FrameLayout parent = new FrameLayout(activity);
        BrandListAdapter.BrandViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        // the holder is recycled for the brand with one product
        adapter.onBindViewHolder(holder, 1);

        // Laying out the inner list creates its rows, so child 0 exists to query the decoration
        // with.
        RecyclerView products = Hosts.layout((RecyclerView) holder.itemView.findViewById(R.id.recycler_view));
        Rect offsets = new Rect();
        products.getItemDecorationAt(0).getItemOffsets(offsets, products.getChildAt(0), products, new RecyclerView.State());
        // With one product, child 0 is also the last, and it gets 8 dp on the right; a decoration
        // still counting the three products bound first would treat child 0 as not last.
        assertEquals(DensityUtils2.dpToPx(activity, 8), offsets.right);
    }
}
