/*
 * Robolectric tests for the voucher centre, the take-out product pages with their add and remove
 * cart buttons, and the shop reviews list. The voucher tests check which platform categories get a
 * tab and that a malformed answer leads to the empty view. They also check that an answer arriving
 * after the screen closed can run without it. The take-out tests read the cart through the
 * CartManager singleton after tapping count buttons, and the review test drives rating filters and
 * a RefreshCommentEvent that switches shops.
 */
package com.ixdelin.mobile.module.business;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.business.fragments.ProductListFragment;
import com.ixdelin.mobile.module.business.fragments.chainstores.ShopCommentFragment;
import com.ixdelin.mobile.module.business.fragments.chainstores.SimpleProductFragment;
import com.ixdelin.mobile.module.business.fragments.vouchers.VoucherCenterFragment;
import com.ixdelin.mobile.module.business.models.RefreshCommentEvent;
import com.ixdelin.mobile.module.business.utils.CartManager;
import com.ixdelin.mobile.module.common.adapters.TabFragmentAdapter;
import com.ixdelin.mobile.testing.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-15: the voucher centre, the take-out products with the cart, the shop reviews. */
@RunWith(RobolectricTestRunner.class)
public class TakeOutTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        Hosts.closeAll();
    }

    @Test
    public void voucherCentreTabsCategoriesWithVouchers() {
        // Of three categories only Food gets a tab, because Hidden has hide set and No vouchers
        // has a count of 0. The pager count of 2 is the All tab plus Food.
        backend.insert("mallCategory/platform", "{\"id\":5,\"name\":\"Food\",\"mallVoucherCount\":2}");
        backend.insert("mallCategory/platform", "{\"id\":6,\"name\":\"Hidden\",\"hide\":true,\"mallVoucherCount\":1}");
        backend.insert("mallCategory/platform", "{\"id\":7,\"name\":\"No vouchers\",\"mallVoucherCount\":0}");
        // manJianMoney 3000 is expected to show as 30.00 in the voucher's threshold text.
        backend.insert("mallVoucher/findVoucherOfPlatformCategoryAndMemberId", "{\"categoryId\":5,\"faceValue\":500,\"manJianMoney\":3000}");
        VoucherCenterFragment centre = Hosts.host(VoucherCenterFragment.newInstance(0));
        final ViewPager pager = (ViewPager) centre.getView().findViewById(R.id.container);
        TestBackend.await(() -> pager.getAdapter().getCount() == 2);
        TabFragmentAdapter tabs = (TabFragmentAdapter) pager.getAdapter();
        assertEquals(centre.getString(R.string.activity_txt_all), tabs.getPageTitle(0));
        assertEquals("Food", tabs.getPageTitle(1));

        // Tab 0 is the All tab, which lists the single voucher of category 5.
        final RecyclerView vouchers = (RecyclerView) ((androidx.fragment.app.Fragment) tabs.getItem(0)).getView().findViewById(R.id.recycler_view);
        TestBackend.await(() -> vouchers.getAdapter().getItemCount() == 1);
        assertTrue(Hosts.texts(Hosts.layout(vouchers)).contains("满30.00可用"));
    }

    @Test
    public void voucherCentreShowsEmptyWhenTheCallFails() {
        // A string id where the other rows have numbers makes the answer unreadable, and the
        // screen must respond by showing the empty view.
        backend.insert("mallCategory/platform", "{\"id\":\"not a number\",\"name\":\"Broken\"}");
        VoucherCenterFragment centre = Hosts.host(VoucherCenterFragment.newInstance(0));
        final View empty = centre.getView().findViewById(R.id.empty);
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void voucherCentreLeftBeforeItsCategoriesArrive() throws InterruptedException {
        backend.insert("mallCategory/platform", "{\"id\":5,\"name\":\"Food\",\"mallVoucherCount\":2}");
        Hosts.host(VoucherCenterFragment.newInstance(0));
        // The screen is closed right after hosting, before the backend answer can be delivered.
        Hosts.closeAll();
        // the categories' answer reaches the main thread after the screen is gone
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls for up to five seconds, in 20 ms steps, for the answer to be queued on the main
        // looper; the assertion fails if it never comes.
        long end = System.currentTimeMillis() + 5000;
        while (looper.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(!looper.isIdle());
        // Running the queued answer with the screen gone must not throw; reaching the end of the
        // test is the pass.
        looper.idle();
    }

    @Test
    public void takeOutProductsByTypeWithQuickCart() {
        // The signed-in member has level 3, which the product's level list allows.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "{\"id\":\"u1\",\"level\":{\"id\":3}}");
        // levelSwitch limits the product to the listed levels.
        String productId = backend.insert("mallProducts/client", "{\"title\":\"Noodles\",\"price\":1200,\"levelSwitch\":true,\"levels\":[{\"id\":3}]}");
        // The product's own detail path is given an answer holding just its id.
        Hosts.put(backend, "mallProducts/client/" + productId, "{\"id\":\"" + productId + "\"}");
        backend.insert("mallCategory/shop1/client", "{\"id\":31,\"name\":\"Mains\"}");
        backend.insert("mallCategory/shop1/client", "{\"id\":32,\"name\":\"Soups\"}");
        // Only Mains has products. Soups stays empty but still makes a page, for a count of 2.
        backend.insert("mallCategory/mall/31/products/client", "{\"id\":\"" + productId + "\",\"mallId\":\"shop1\",\"title\":\"Noodles\",\"price\":1200}");

        SimpleProductFragment takeOut = Hosts.host(SimpleProductFragment.newInstance("shop1", false));
        final ViewPager pages = (ViewPager) takeOut.getView().findViewById(R.id.simple_viewpager);
        TestBackend.await(() -> pages.getAdapter().getCount() == 2);
        RecyclerView types = Hosts.layout((RecyclerView) takeOut.getView().findViewById(R.id.simple_type_recycler));
        assertEquals("Soups", Hosts.texts(types).get(1));

        // Child 0 is taken as the Mains page, the first category.
        ProductListFragment mains = (ProductListFragment) takeOut.getChildFragmentManager().getFragments().get(0);
        final RecyclerView products = (RecyclerView) mains.getView().findViewById(R.id.recycler_view);
        TestBackend.await(() -> products.getAdapter().getItemCount() == 1);
        // The count is read from CartManager, so it shows what the cart holds and not just the
        // row's label.
        Hosts.layout(products).getChildAt(0).findViewById(R.id.product_count_add).performClick();
        // a level-limited product: the member's level is read from the saved account
        TestBackend.await(() -> CartManager.getInstance(RuntimeEnvironment.getApplication()).getCount(productId) == 1);
        // Lays the list out again so the row shows the count that the add produced.
        Hosts.layout(products);
        assertEquals("1", ((TextView) products.getChildAt(0).findViewById(R.id.product_count_number)).getText().toString());

        Hosts.idle(700);
        // The minus tap takes the cart count back from 1 to 0.
        products.getChildAt(0).findViewById(R.id.product_count_minus).performClick();
        TestBackend.await(() -> CartManager.getInstance(RuntimeEnvironment.getApplication()).getCount(productId) == 0);

        // Tapping the second type row moves the pager to page 1.
        types.getChildAt(1).performClick();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void takeOutCartRefusesAClosedShop() {
        // The product's mall has openUp set to 1, the case where the add tap is expected to be
        // refused with the shop-closed toast.
        String productId = backend.insert("mallProducts/client", "{\"title\":\"Rice\",\"mall\":{\"openUp\":1}}");
        backend.insert("mallCategory/shop2/client", "{\"id\":41,\"name\":\"Rice\"}");
        backend.insert("mallCategory/mall/41/products/client", "{\"id\":\"" + productId + "\",\"mallId\":\"shop2\",\"title\":\"Rice\"}");
        SimpleProductFragment takeOut = Hosts.host(SimpleProductFragment.newInstance("shop2", false));
        final ViewPager pages = (ViewPager) takeOut.getView().findViewById(R.id.simple_viewpager);
        TestBackend.await(() -> pages.getAdapter().getCount() == 1);
        ProductListFragment rice = (ProductListFragment) takeOut.getChildFragmentManager().getFragments().get(0);
        final RecyclerView products = (RecyclerView) rice.getView().findViewById(R.id.recycler_view);
        TestBackend.await(() -> products.getAdapter().getItemCount() == 1);
        Hosts.layout(products).getChildAt(0).findViewById(R.id.product_count_add).performClick();
        TestBackend.await(() -> takeOut.getString(R.string.bbc_waimai_shop_close).equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves nothing in the cart.
        assertEquals(0, CartManager.getInstance(RuntimeEnvironment.getApplication()).getCount(productId));
    }

    @Test
    public void reviewsCountThenFilterByRating() {
        // The stats give 3 in all, 2 good, 0 medium and 1 bad, matching the scores of the three
        // comments below.
        backend.insert("mallComments/stats", "{\"mallId\":\"shop1\",\"all\":3,\"good\":2,\"medium\":0,\"bad\":1}");
        backend.insert("mallComments", "{\"mallId\":\"shop1\",\"userName\":\"Ann\",\"content\":\"Great\",\"score\":5}");
        backend.insert("mallComments", "{\"mallId\":\"shop1\",\"userName\":\"Bob\",\"content\":\"Tasty\",\"score\":4}");
        backend.insert("mallComments", "{\"mallId\":\"shop1\",\"userName\":\"Cid\",\"content\":\"Cold food\",\"score\":1}");
        ShopCommentFragment reviews = Hosts.host(ShopCommentFragment.newInstance("shop1"));
        final RecyclerView list = (RecyclerView) reviews.getView().findViewById(R.id.recyclerview);
        // the stats and all comments load at once
        TestBackend.await(() -> Hosts.texts(Hosts.layout(list)).contains("全部(3)") && list.getAdapter().getItemCount() == 4);

        // Row 0 holds the sort buttons, so 4 rows meant 3 comments, and the 2 rows here mean the
        // one bad comment.
        list.getChildAt(0).findViewById(R.id.comment_sort_bad).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(Hosts.texts(Hosts.layout(list)).contains("Cold food"));

        // This data is for another shop, shop9, with 7 in all, so its header can be told apart
        // from shop1's 3.
        backend.insert("mallComments/stats", "{\"mallId\":\"shop9\",\"all\":7}");
        backend.insert("mallComments", "{\"mallId\":\"shop9\",\"userName\":\"Dee\",\"content\":\"Fresh\",\"score\":1}");
        EventBus.getDefault().post(new RefreshCommentEvent("shop9"));
        // the other shop's stats and its own comments replace this shop's
        TestBackend.await(() -> Hosts.texts(Hosts.layout(list)).contains("全部(7)") && Hosts.texts(list).contains("Fresh"));
        assertTrue(!Hosts.texts(list).contains("Cold food"));
    }
}
