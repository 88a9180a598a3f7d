/*
 * Robolectric tests for the shop screen's tabs and what they show: ShopHomeFragment switching
 * child tabs on sticky ShopEvent posts, home areas with vouchers and a direct-pay button, paged
 * and sorted shop products with a list/grid toggle, keyword search, and the activities tab. The
 * tests drive screens through EventBus posts, clicks and direct calls to the refresh and load-more
 * callbacks. They then poll with TestBackend.await because backend answers arrive asynchronously.
 * Several tests read the intent started by the hosting activity to check which screen opens and
 * with which extras.
 */
package com.ixdelin.mobile.module.business;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.activities.CashierInputActivity;
import com.ixdelin.mobile.module.business.activities.SearchActivity;
import com.ixdelin.mobile.module.business.adapters.shop.ShopProductAdapter;
import com.ixdelin.mobile.module.business.activities.ShopSimpleInfoActivity;
import com.ixdelin.mobile.module.business.fragments.shop.ShopActivitiesFragment;
import com.ixdelin.mobile.module.business.fragments.shop.ShopHomeFragment;
import com.ixdelin.mobile.module.business.fragments.shop.ShopHomeFragment2;
import com.ixdelin.mobile.module.business.fragments.shop.ShopProductFragment;
import com.ixdelin.mobile.module.business.models.ShopEvent;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.testing.Launch;
import com.ixdelin.mobile.testing.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 4-7: the shop tabs, the shop home areas, the shop products and the shop activities. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabsTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        Hosts.closeAll();
    }

    @Test
    public void shopTabsSwitchOnShopEventsAndIntroductionOpensInfo() {
        ShopHomeFragment home = Hosts.host(ShopHomeFragment.newInstance("shop1"));
        // Hosting the home fragment puts the home tab into its container straight away, so this
        // check needs no await.
        assertTrue(home.getChildFragmentManager().findFragmentById(R.id.container) instanceof ShopHomeFragment2);

        // Tab switches arrive as sticky events; pending child transactions are run so the show or
        // hide takes effect before visibleChild looks.
        EventBus.getDefault().postSticky(new ShopEvent.ProductTabChoosed());
        home.getChildFragmentManager().executePendingTransactions();
        assertTrue(visibleChild(home) instanceof ShopProductFragment);

        EventBus.getDefault().postSticky(new ShopEvent.ActivityTabChoosed());
        home.getChildFragmentManager().executePendingTransactions();
        assertTrue(visibleChild(home) instanceof ShopActivitiesFragment);

        // The introduction tab swaps no child; it starts the info activity and passes the shop id.
        EventBus.getDefault().postSticky(new ShopEvent.IntroductionTabChoosed());
        Intent intent = Hosts.nextStarted(home.getActivity());
        assertEquals(ShopSimpleInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("shop1", intent.getStringExtra("intent_key_shop"));
    }

    @Test
    public void shopTabsAreNotAddedTwiceWhenTheScreenIsRecreated() {
        // Launch.host is used because this test needs the ActivityController to call recreate.
        org.robolectric.android.controller.ActivityController<?> host = Launch.host(ShopHomeFragment.newInstance("shop1"));
        host.recreate();
        // After recreation the shop fragment is read back from the new activity's fragment
        // manager, since recreate replaces the activity.
        ShopHomeFragment home = (ShopHomeFragment) ((androidx.fragment.app.FragmentActivity) host.get()).getSupportFragmentManager().getFragments().get(0);
        home.getChildFragmentManager().executePendingTransactions();
        // Exactly one child means the restored tab was not joined by a second one added during the
        // new creation.
        assertEquals(1, home.getChildFragmentManager().getFragments().size());
        // This controller is held locally, so it is taken through its lifecycle to destroy by
        // hand.
        host.pause().stop().destroy();
    }

    @Test
    public void shopHomeShowsVouchersAreasAndDirectPay() {
        // insert returns the id the backend gave the shop. The marketing and visual rows are keyed
        // on that id so they reach this shop.
        String shopId = backend.insert("mall", "{\"name\":\"Green Shop\",\"directPayments\":true,\"directPayName\":\"Pay at the counter\",\"payTypes\":[\"wxpay\"]}");
        // faceValue 500 and manJianMoney 3000 describe one voucher, and count 1 matches the single
        // result.
        backend.insert("mall/marketing/client", "{\"mallId\":\"" + shopId + "\",\"findMsg\":{\"results\":[{\"faceValue\":500,\"manJianMoney\":3000}],\"count\":1}}");
        backend.insert("store/visual/management/allVisualable/" + shopId, "{\"title\":\"Hot picks\"}");

        ShopHomeFragment2 fragment = Hosts.host(ShopHomeFragment2.newInstance(shopId));
        final View root = fragment.getView();
        final RecyclerView areas = (RecyclerView) root.findViewById(R.id.recycler);
        // the direct-pay header (shop info) and the areas come in separate answers
        TestBackend.await(() -> Hosts.texts(Hosts.layout(areas)).contains("Hot picks") && root.findViewById(R.id.btn_easy_pay) != null);
        // The direct-pay name appears as text in the areas list alongside the area titles.
        assertTrue(Hosts.texts(areas).contains("Pay at the counter"));
        assertEquals(View.GONE, root.findViewById(R.id.empty).getVisibility());

        // The button exists only after the shop info answer, which the await above waited for. Its
        // intent carries the shop name, id and pay types from that answer.
        root.findViewById(R.id.btn_easy_pay).performClick();
        Intent intent = Hosts.nextStarted(fragment.getActivity());
        assertEquals(CashierInputActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Green Shop", intent.getStringExtra("cashierName"));
        assertEquals(shopId, intent.getStringExtra("mallId"));
        assertEquals("wxpay", intent.getStringArrayListExtra("payTypes").get(0));
    }

    @Test
    public void shopHomeShowsVouchersThatArriveAfterTheDirectPayHeader() {
        // There are no marketing rows yet, so the first load shows the direct-pay header with no
        // vouchers.
        String shopId = backend.insert("mall", "{\"name\":\"Green Shop\",\"directPayments\":true,\"directPayName\":\"Pay at the counter\"}");
        ShopHomeFragment2 fragment = Hosts.host(ShopHomeFragment2.newInstance(shopId));
        final View root = fragment.getView();
        TestBackend.await(() -> root.findViewById(R.id.btn_easy_pay) != null);

        // Vouchers are added only after the header is on screen, and then the refresh callback is
        // called directly to fetch them again.
        backend.insert("mall/marketing/client", "{\"mallId\":\"" + shopId + "\",\"findMsg\":{\"results\":[{\"faceValue\":500}],\"count\":1}}");
        fragment.onRefresh((com.scwang.smartrefresh.layout.SmartRefreshLayout) root.findViewById(R.id.smart_refresh_layout));
        // The voucher list is looked up inside the await because it may not exist until the
        // refreshed answer is bound.
        TestBackend.await(() -> root.findViewById(R.id.recycler_view_voucher) != null
                && ((RecyclerView) root.findViewById(R.id.recycler_view_voucher)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void shopHomeWithoutAreasShowsEmpty() {
        backend.insert("mall", "{\"name\":\"Green Shop\"}");
        // The id asked for matches no inserted shop, so the shop info lookup fails and no areas
        // arrive.
        ShopHomeFragment2 fragment = Hosts.host(ShopHomeFragment2.newInstance("no-such-shop"));
        final View empty = fragment.getView().findViewById(R.id.empty);
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        // the shop info fails with the server's own error
        TestBackend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Object not found."));
    }

    @Test
    public void shopProductsPageSortAndSwitchLayout() {
        // Prices are (i + 5) % 20 * 100, so P15 gets 0 and P14 gets 1900, the cheapest and the
        // dearest. The sort checks below rely on that; for example, P0 gets 500.
        for (int i = 0; i < 20; i++) {
            backend.insert("mallProducts/client", "{\"id\":\"p" + i + "\",\"mallId\":\"shop1\",\"title\":\"P" + i + "\",\"price\":" + ((i + 5) % 20 * 100) + "}");
        }
        // This product belongs to another mall. The counts of 15 and 20 show it is left out of
        // this shop's list.
        backend.insert("mallProducts/client", "{\"id\":\"x\",\"mallId\":\"other\",\"title\":\"Other shop\",\"price\":1}");
        ShopProductFragment fragment = Hosts.host(ShopProductFragment.newInstance("shop1", true));
        final int[] pageOneAnswers = {0};   // page one is asked twice (the default sort tab, then the auto refresh)
        // Replaces the fragment's products list with one that counts its clear calls, so each
        // page-one answer adds one.
        Hosts.set(fragment, "products", new ArrayList<Product>() {
            @Override
            public void clear() {
                pageOneAnswers[0]++;
                super.clear();
            }
        });
        View root = fragment.getView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        // Waiting for both clears stops a late page-one answer from wiping the list after
        // load-more has added page two. 15 is the first page size.
        TestBackend.await(() -> pageOneAnswers[0] == 2 && list.getAdapter().getItemCount() == 15);

        // Load-more is invoked directly on the fragment rather than by a drag; the second page
        // brings the remaining 5, for 20 in all.
        fragment.onLoadMore((com.scwang.smartrefresh.layout.SmartRefreshLayout) root.findViewById(R.id.refresh_layout));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 20);

        // price: first tap sorts up, the second tap down
        root.findViewById(R.id.tab_price).performClick();
        // Ascending by price puts P15, priced 0, first.
        TestBackend.await(() -> Hosts.texts(Hosts.layout(list)).size() > 0 && Hosts.texts(list).get(0).equals("P15"));
        root.findViewById(R.id.tab_price).performClick();
        // Descending puts P14, priced 1900, first.
        TestBackend.await(() -> Hosts.texts(Hosts.layout(list)).size() > 0 && Hosts.texts(list).get(0).equals("P14"));

        root.findViewById(R.id.iv_layout_type).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // A sticky LayoutManagerType(0) sets the list back to a non-grid layout, and the null
        // check expects the fragment to remove the sticky event once handled.
        EventBus.getDefault().postSticky(new ShopEvent.LayoutManagerType(0));
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
        assertEquals(null, EventBus.getDefault().getStickyEvent(ShopEvent.LayoutManagerType.class));
    }

    @Test
    public void shopProductsLayoutSwitchedBeforeTheFirstPage() {
        backend.insert("mallProducts/client", "{\"id\":\"p1\",\"mallId\":\"shop1\",\"title\":\"Pear\"}");
        ShopProductFragment fragment = Hosts.host(ShopProductFragment.newInstance("shop1", true));
        View root = fragment.getView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        // the layout button, the tab bar's layout event and the button again, all before the first answer
        root.findViewById(R.id.iv_layout_type).performClick();
        // This event lands before any adapter exists and must still switch the layout.
        EventBus.getDefault().postSticky(new ShopEvent.LayoutManagerType(0));
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
        // The second tap goes back to grid, so the one product is bound in grid mode when it
        // arrives.
        root.findViewById(R.id.iv_layout_type).performClick();
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // In grid mode, position 0 is expected to use view type 3.
        assertEquals(3, ((ShopProductAdapter) list.getAdapter()).getItemViewType(0));
    }

    @Test
    public void shopSearchTakesTheKeywordAsPlainText() {
        backend.insert("mallProducts/client", "{\"id\":\"a\",\"mallId\":\"m1\",\"title\":\"1.5 kg rice\"}");
        // "105 eggs" would match a regex reading of 1.5, where the dot matches any character, so
        // only the rice product may come back.
        backend.insert("mallProducts/client", "{\"id\":\"b\",\"mallId\":\"m1\",\"title\":\"105 eggs\"}");
        SearchActivity search = Hosts.open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("mall_id", "m1"));
        EditText keyword = (EditText) search.findViewById(R.id.et_keyword);
        keyword.setText("1.5");
        // Submitting through the editor's search action starts the search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        // The test waits for any item and then requires exactly one, which catches a second match
        // arriving in the same answer.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Hosts.texts(Hosts.layout(list)).contains("1.5 kg rice"));
    }

    @Test
    public void shopActivitiesRefreshShowsActivityAreas() {
        // Activity areas come from their own path keyed on the shop id, apart from the home areas.
        backend.insert("store/visual/management/findStoreHomeActivity/shop1", "{\"title\":\"Weekend sale\"}");
        ShopActivitiesFragment fragment = Hosts.host(ShopActivitiesFragment.newInstance("shop1"));
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Hosts.texts(Hosts.layout(list)).contains("Weekend sale"));
    }

    /**
     * Returns the first child that is not hidden, which works because tabs are shown and hidden in
     * one manager. It returns null when every child is hidden or none is added.
     */
    private static androidx.fragment.app.Fragment visibleChild(ShopHomeFragment home) {
        for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
