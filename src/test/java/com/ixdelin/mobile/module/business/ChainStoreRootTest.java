/*
 * Robolectric tests for the two chain-store home screens, ChainStoreShopFragment and the simpler
 * ChainStoreShopFragment2, and for the store list that feeds them. Each test seeds the
 * TestBackend, hosts a root through Hosts and fakes a location fix with located. It then calls the
 * root's private zone-resolving method by reflection and waits for the back end's answers. Picked
 * stores travel as sticky OnStoreItemClickEvent posts, and tearDown destroys hosted screens, drops
 * sticky events and signs out between tests.
 */
package com.ixdelin.mobile.module.business;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps2d.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.business.activities.CartActivity;
import com.ixdelin.mobile.module.business.activities.SearchActivity;
import com.ixdelin.mobile.module.business.activities.chainstores.StoreListActivity;
import com.ixdelin.mobile.module.business.fragments.chainstores.ChainStoreShopFragment;
import com.ixdelin.mobile.module.business.fragments.chainstores.ChainStoreShopFragment2;
import com.ixdelin.mobile.module.business.fragments.shop.ShopHomeFragment;
import com.ixdelin.mobile.module.business.fragments.shop.ShopProductFragment;
import com.ixdelin.mobile.module.business.models.RefreshSSPEvent;
import com.ixdelin.mobile.module.business.models.chainstores.OnStoreItemClickEvent;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.widget.BottomDialog;
import com.ixdelin.mobile.testing.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the chain-store roots (custom and simple) and their actions. */
@RunWith(RobolectricTestRunner.class)
public class ChainStoreRootTest {
    /**
     * Rule whose insert calls seed the records the screens later fetch; list reads back what the
     * screens wrote.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        Hosts.closeAll();
    }

    /** What the location listener does once AMap reports a position. */
    private static void located(Object root, String readyFlag, String fetchFlag) {
        // The flag names differ between the two roots (locationReady/shouldFetchStores versus
        // hasLocation/needsShopLoad), so callers pass them; the geoAreas seed matches on adCode
        // 310101.
        CommonLibApp.getInstance().setLatLng(new LatLng(31.2, 121.4));
        Hosts.set(root, "latitude", 31.2);
        Hosts.set(root, "longitude", 121.4);
        Hosts.set(root, "adCode", "310101");
        Hosts.set(root, fetchFlag, true);
        Hosts.set(root, readyFlag, true);
    }

    @Test
    public void customRootFindsZoneAndNearestShop() {
        // The zone record carries the same adCode that located sets, so its generated id is the
        // zone id the test expects afterwards.
        String zoneId = backend.insert("geoAreas", "{\"adCode\":\"310101\",\"name\":\"Xuhui\"}");
        backend.insert("mall/findForHomeByDistance", "{\"name\":\"Store A\",\"address\":\"1 Main Road\"}");
        ChainStoreShopFragment root = Hosts.host(new ChainStoreShopFragment());
        located(root, "locationReady", "shouldFetchStores");
        // Runs what the location callback would trigger next; reflection is used because the
        // method is private.
        Hosts.call(root, "resolveZoneSupport");

        final TextView name = (TextView) root.getView().findViewById(R.id.tv_store_name);
        // The store name arrives asynchronously, so the test waits for it before checking the
        // zone, the address and the hosted ShopHomeFragment.
        TestBackend.await(() -> "Store A".contentEquals(name.getText()));
        assertEquals(zoneId, CommonLibApp.getInstance().getZoneId());
        assertEquals("1 Main Road", ((TextView) root.getView().findViewById(R.id.tv_store_location)).getText().toString());
        assertTrue(root.getChildFragmentManager().findFragmentById(R.id.custom_container) instanceof ShopHomeFragment);
    }

    @Test
    public void customRootAsksGuestsToSignInForMemberOnlyShop() {
        // A non-empty memberLevelIds with nobody signed in makes the root ask for sign-in instead
        // of showing the shop.
        backend.insert("mall/findForHomeByDistance", "{\"name\":\"VIP Store\",\"memberLevelIds\":[5]}");
        ChainStoreShopFragment root = Hosts.host(new ChainStoreShopFragment());
        located(root, "locationReady", "shouldFetchStores");
        Hosts.call(root, "resolveZoneSupport");

        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(root.getString(R.string.bbc_shop_view_need_login),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No shop fragment is added to custom_container while the sign-in prompt is up.
        assertNull(root.getChildFragmentManager().findFragmentById(R.id.custom_container));
    }

    @Test
    public void customRootLeftWhileItsFailedStoreCallShows() {
        // An object where a string name is expected makes the parsed answer fail, so the root
        // takes its error path and shows a toast.
        backend.insert("mall/findForHomeByDistance", "{\"name\":{\"not\":\"a name\"}}");
        ChainStoreShopFragment root = Hosts.host(new ChainStoreShopFragment());
        located(root, "locationReady", "shouldFetchStores");
        Hosts.call(root, "resolveZoneSupport");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        Hosts.closeAll();   // the user leaves before the screen closes itself
        // Idling one second runs any delayed work the failed call scheduled against a root that is
        // already destroyed; the test passes when that raises nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void customRootActionsOnAPickedStore() {
        // Signing in first gives the favour taps a user to record against.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "{\"id\":\"u1\",\"phone\":\"13800000000\"}");
        ChainStoreShopFragment root = Hosts.host(new ChainStoreShopFragment());
        // the store list posts the picked store as a sticky event
        EventBus.getDefault().postSticky(new OnStoreItemClickEvent(Hosts.parse("{\"objectId\":\"s9\",\"name\":\"Store B\"}", BusinessShop.class)));
        View view = root.getView();
        // The name is read right after the post, so the root applies the picked store
        // synchronously.
        assertEquals("Store B", ((TextView) view.findViewById(R.id.tv_store_name)).getText().toString());

        view.findViewById(R.id.tv_chain_store_search).performClick();
        Intent search = Hosts.nextStarted(root.getActivity());
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is scoped to the picked store through the mall_id extra, here s9.
        assertEquals("s9", search.getStringExtra("mall_id"));

        view.findViewById(R.id.cart).performClick();
        assertEquals(CartActivity.class.getName(), Hosts.nextStarted(root.getActivity()).getComponent().getClassName());

        // The flag is set before tapping the store area, as the root's location callback would,
        // because this test never calls located.
        Hosts.set(root, "locationReady", true);
        view.findViewById(R.id.store_info_area).performClick();
        assertEquals(StoreListActivity.class.getName(), Hosts.nextStarted(root.getActivity()).getComponent().getClassName());

        view.findViewById(R.id.custom_share).performClick();   // the app's share sheet, in the launcher's host
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the share guard lapses

        view.findViewById(R.id.custom_favor).performClick();
        // Favouring is asynchronous, so the test waits on the root's favorited field and then
        // checks that the mallFavors record names mall s9.
        TestBackend.await(() -> root.favorited);
        assertTrue(backend.list("mallFavors").get(0).contains("\"mallId\":\"s9\""));
        view.findViewById(R.id.custom_favor).performClick();   // the second tap cancels the favour
        TestBackend.await(() -> !root.favorited);
        assertTrue(backend.list("mallFavors").isEmpty());

        view.findViewById(R.id.custom_layout_product).performClick();
        ShopHomeFragment home = (ShopHomeFragment) root.getChildFragmentManager().findFragmentById(R.id.custom_container);
        // Child fragment transactions are queued, so they are executed before the fragment list is
        // inspected.
        home.getChildFragmentManager().executePendingTransactions();
        assertTrue(home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShopProductFragment && !f.isHidden()));
    }

    @Test
    public void storeListPostsThePickedStore() {
        backend.insert("mall/findForHomeByDistance", "{\"name\":\"Store C\",\"address\":\"3 Lane\"}");
        // The list is fed by the same nearest-shop query as the roots, here with one store.
        StoreListActivity activity = Hosts.open(StoreListActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        // Clicking row 0 with no view and id 0 is enough for the adapter-view click listener.
        list.performItemClick(null, 0, 0);
        assertEquals("Store C", EventBus.getDefault().getStickyEvent(OnStoreItemClickEvent.class).getBusinessShop().getName());
        // Picking a store both posts it as a sticky event for the roots and finishes the list
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void simpleRootShowsTabsAndPromotionsThenSwitchesStore() {
        String shopId = backend.insert("mall/findForHomeByDistance", "{\"name\":\"Waimai One\",\"address\":\"2 Road\"}");
        // The promotion is tied to the shop by mallId; a threshold of 3000 and a face value of 500
        // show as 满30减5, and count 1 shows as 1个活动.
        backend.insert("mall/marketing/client", "{\"mallId\":\"" + shopId + "\",\"findMsg\":{\"results\":[{\"faceValue\":500,\"manJianMoney\":3000}],\"count\":1}}");
        ChainStoreShopFragment2 root = Hosts.host(new ChainStoreShopFragment2());
        located(root, "hasLocation", "needsShopLoad");
        Hosts.call(root, "resolveZoneAndLoad");

        final View view = root.getView();
        TestBackend.await(() -> view.findViewById(R.id.simple_active_layout).getVisibility() == View.VISIBLE);
        assertEquals("Waimai One", ((TextView) view.findViewById(R.id.tv_store_name)).getText().toString());
        // The simple root builds three tabs for the found shop and still has three pages after
        // switching store.
        assertEquals(3, ((TabLayout) view.findViewById(R.id.simple_tab_layout)).getTabCount());
        assertEquals("满30减5", ((TextView) view.findViewById(R.id.simple_active)).getText().toString());
        assertEquals("1个活动", ((TextView) view.findViewById(R.id.simple_active_count)).getText().toString());

        // Switching store goes through the same sticky event the store list posts.
        EventBus.getDefault().postSticky(new OnStoreItemClickEvent(Hosts.parse("{\"objectId\":\"s2\",\"name\":\"Waimai Two\"}", BusinessShop.class)));
        assertEquals("Waimai Two", ((TextView) view.findViewById(R.id.tv_store_name)).getText().toString());
        // the product tab took the refresh for the new store
        assertNull(EventBus.getDefault().getStickyEvent(RefreshSSPEvent.class));
        assertEquals(3, ((ViewPager) view.findViewById(R.id.simple_view_pager)).getAdapter().getCount());
    }

    @Test
    public void simpleRootLeftWhileItsFailedShopCallShows() {
        backend.insert("mall/findForHomeByDistance", "{\"name\":{\"not\":\"a name\"}}");
        ChainStoreShopFragment2 root = Hosts.host(new ChainStoreShopFragment2());
        located(root, "hasLocation", "needsShopLoad");
        Hosts.call(root, "resolveZoneAndLoad");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        Hosts.closeAll();   // the user leaves before the screen closes itself
        // As with the custom root, idling after destruction lets delayed work run with no screen
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void simpleRootWithNoStoreNearbySaysSo() {
        // With nothing seeded, the nearest-shop query returns no store and the root reports the
        // server-error text.
        ChainStoreShopFragment2 root = Hosts.host(new ChainStoreShopFragment2());
        located(root, "hasLocation", "needsShopLoad");
        Hosts.call(root, "resolveZoneAndLoad");
        TestBackend.await(() -> root.getString(R.string.activity_product_detail_server_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
