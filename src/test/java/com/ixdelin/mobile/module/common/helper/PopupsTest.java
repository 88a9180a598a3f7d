/*
 * Robolectric tests for popups and screens shown over the app: the voucher popup in its new-member
 * and policy forms, and the return-to-app advert. They also cover the shared dialog queue, picking
 * a single image and inserting a tab into a pager. Each test logs out, clears the DialogManager
 * singleton and builds a new CommonBaseActivity. Popups get their data from the fake backend, so
 * tests poll with TestBackend.await until a LoadingDialog shows, then click its container and
 * inspect the started intent. The last policy id and time shown are kept in the "popupVoucher"
 * preferences, read and written through PrefsUtil.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.AdvActivity;
import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.activities.NewMemberVoucherActivity;
import com.ixdelin.mobile.module.common.adapters.TabFragmentAdapter;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelectorActivity;
import com.ixdelin.mobile.module.common.widget.dialog.DialogManager;
import com.ixdelin.mobile.module.common.widget.dialog.DialogShowRequest;
import com.ixdelin.mobile.module.common.widget.dialog.LoadingDialog;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Jobs 3 and 10: the voucher popup and the return-to-app advert. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private CommonBaseActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().logout(app);
        // DialogManager outlives a test; each test's screens are new
        ReflectionHelpers.setStaticField(DialogManager.class, "instance", null);
        activity = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
    }

    @Test
    public void newMemberPopupOpensTheVoucherScreen() {
        TestBackend.signIn(app, "{\"id\":\"u1\"}");
        // A new-member response with one voucher; its face value of 500 must reach the voucher
        // screen inside the intent.
        backend.insert("vouchers/newMember", "{\"popupType\":1,\"newUserPopupImage\":\"127.0.0.1:1/new.png\",\"vouchers\":[{\"faceValue\":500}]}");
        new VoucherPopup(activity).show();
        LoadingDialog popup = awaitPopup();

        // Tapping the popup's container opens NewMemberVoucherActivity, with the response passed
        // as a Serializable extra.
        popup.getView(R.id.container).performClick();
        Intent voucher = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMemberVoucherActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals(500, ((HomeVoucherResponse) voucher.getSerializableExtra("member_voucher")).getVouchers().get(0).getFaceValue());
    }

    @Test
    public void policyPopupShowsOncePerInterval() {
        // A policy record with an interval setting; insert returns the id that the popup must
        // store.
        String policyId = backend.insert("vouchers/policies", "{\"type\":1,\"image\":\"127.0.0.1:1/p.png\",\"settingResult\":{\"intervalTime\":1,\"timeUnit\":2}}");
        new VoucherPopup(activity).show();
        LoadingDialog popup = awaitPopup();
        // Showing the policy popup stores its id under popupObjectId.
        assertEquals(policyId, PrefsUtil.getString(app, "popupVoucher", "popupObjectId", ""));
        popup.getView(R.id.container).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin://module.business.policy.product", product.getDataString());
        assertNotNull(product.getSerializableExtra("productData"));

        // The stored time is set to 3600001 and the popup is shown again. Polling waits until the
        // value becomes 3600000, which shows the second show has run. assertSame then checks that
        // no new dialog replaced the first.
        PrefsUtil.putLong(app, "popupVoucher", "popupDiscountTime", 3600001L);
        new VoucherPopup(activity).show();
        TestBackend.await(() -> PrefsUtil.getLong(app, "popupVoucher", "popupDiscountTime", 0) == 3600000L);
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void advertIsCachedAndShownWhenTheAppReturns() throws Exception {
        String imageId = backend.insert("adv/images", "{\"name\":\"spring\"}");
        // The advert config points its url at the image record on the fake backend, with an
        // interval of 0.
        backend.insert("app/advConfigs", "{\"enabled\":true,\"interval\":0,\"url\":\"" + backend.server().getBaseUrl() + "adv/images/" + imageId + "\"}");
        AdvManager.getInstance().register(app);
        final File advDir = AdvCacheDir.getAdvDir(app);
        // After register, the advert image is downloaded into the advert cache directory under its
        // image id; polling waits for that file.
        TestBackend.await(() -> new File(advDir, imageId).exists());

        ActivityController<CommonBaseActivity> screen = Robolectric.buildActivity(CommonBaseActivity.class).setup();
        // A screen opened for the first time must not start the advert.
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
        // Stopping and then restarting the screen counts as the app returning. The short sleep
        // lets the clock move past the stop time before that happens.
        screen.pause().stop();
        Thread.sleep(5);
        screen.restart().resume();
        Intent advert = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(advert);
        assertEquals(AdvActivity.class.getName(), advert.getComponent().getClassName());
    }

    @Test
    public void aDialogLeftOnADestroyedScreenDoesNotHoldTheQueue() {
        // The first request belongs to a screen that is destroyed afterwards. The second request,
        // for the live activity, must still be shown and owned by it.
        ActivityController<CommonBaseActivity> closed = Robolectric.buildActivity(CommonBaseActivity.class).setup();
        DialogManager.getInstance().enqueue(new DialogShowRequest(new LoadingDialog.LoadingDialogBuilder(closed.get())));
        closed.pause().stop().destroy();
        DialogManager.getInstance().enqueue(new DialogShowRequest(new LoadingDialog.LoadingDialogBuilder(activity)));
        assertSame(activity, ShadowDialog.getLatestDialog().getOwnerActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void singlePickReturnsOnlyTheTappedImage() {
        ArrayList<String> paths = new ArrayList<>();
        // Inserts two images into MediaStore and reads back the DATA path of each, so the picker
        // has two known files.
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            Cursor row = app.getContentResolver().query(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            row.moveToFirst();
            paths.add(row.getString(0));
            row.close();
        }
        // Single-pick mode, with the first image preselected.
        Intent pick = new Intent(app, MultiImageSelectorActivity.class)
                .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE)
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, new ArrayList<>(paths.subList(0, 1)));
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // The grid is reached by layout position: the second child of the first view under the
        // content root.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The adapter's order is not fixed, so the position of image b is found by comparing item
        // 0 with its path.
        list.performItemClick(null, list.getAdapter().getItem(0).equals(paths.get(1)) ? 0 : 1, 0);
        // In single mode the result holds only the tapped image b, not the preselected image a.
        assertEquals(paths.subList(1, 2), shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT));
    }

    @Test
    public void aTabInsertedLaterIsShownAtItsPlace() {
        // The pager needs an id and must sit in the activity, so the fragment manager can attach
        // its pages.
        ViewPager pager = new ViewPager(activity);
        pager.setId(android.R.id.list);
        activity.setContentView(pager);
        TabFragmentAdapter tabs = new TabFragmentAdapter(activity.getSupportFragmentManager());
        tabs.addFragment(new Fragment(), "All");
        tabs.addFragment(new Fragment(), "Food");
        pager.setAdapter(tabs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment drinks = new Fragment();
        // Drinks goes in at index 1, between All and Food. ViewPager keeps the page next to the
        // current page 0 created by default, so after refresh the new fragment must be added.
        tabs.addFragment(drinks, "Drinks", 1);
        tabs.refresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drinks.isAdded());
    }

    /**
     * Polls until the latest dialog is a LoadingDialog that is showing, then returns it for
     * clicking.
     */
    private LoadingDialog awaitPopup() {
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (LoadingDialog) dialog;
    }
}
