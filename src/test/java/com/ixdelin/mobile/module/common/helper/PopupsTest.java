package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.AdvActivity;
import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.activities.NewMemberVoucherActivity;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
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

import java.io.File;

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
        activity = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
    }

    @Test
    public void newMemberPopupOpensTheVoucherScreen() {
        TestBackend.signIn(app, "{\"id\":\"u1\"}");
        backend.insert("vouchers/newMember", "{\"popupType\":1,\"newUserPopupImage\":\"127.0.0.1:1/new.png\",\"vouchers\":[{\"faceValue\":500}]}");
        new VoucherPopup(activity).show();
        LoadingDialog popup = awaitPopup();

        popup.getView(R.id.container).performClick();
        Intent voucher = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMemberVoucherActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals(500, ((HomeVoucherResponse) voucher.getSerializableExtra("member_voucher")).getVouchers().get(0).getFaceValue());
    }

    @Test
    public void policyPopupShowsOncePerInterval() {
        String policyId = backend.insert("vouchers/policies", "{\"type\":1,\"image\":\"127.0.0.1:1/p.png\",\"settingResult\":{\"intervalTime\":1,\"timeUnit\":2}}");
        new VoucherPopup(activity).show();
        LoadingDialog popup = awaitPopup();
        assertEquals(policyId, PrefsUtil.getString(app, "popupVoucher", "popupObjectId", ""));
        popup.getView(R.id.container).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin://module.business.policy.product", product.getDataString());
        assertNotNull(product.getSerializableExtra("productData"));

        PrefsUtil.putLong(app, "popupVoucher", "popupDiscountTime", 3600001L);
        new VoucherPopup(activity).show();
        TestBackend.await(() -> PrefsUtil.getLong(app, "popupVoucher", "popupDiscountTime", 0) == 3600000L);
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void advertIsCachedAndShownWhenTheAppReturns() throws Exception {
        String imageId = backend.insert("adv/images", "{\"name\":\"spring\"}");
        backend.insert("app/advConfigs", "{\"enabled\":true,\"interval\":0,\"url\":\"" + backend.server().getBaseUrl() + "adv/images/" + imageId + "\"}");
        AdvManager.getInstance().register(app);
        final File advDir = AdvCacheDir.getAdvDir(app);
        TestBackend.await(() -> new File(advDir, imageId).exists());

        ActivityController<CommonBaseActivity> screen = Robolectric.buildActivity(CommonBaseActivity.class).setup();
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
        screen.pause().stop();
        Thread.sleep(5);
        screen.restart().resume();
        Intent advert = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(advert);
        assertEquals(AdvActivity.class.getName(), advert.getComponent().getClassName());
    }

    private LoadingDialog awaitPopup() {
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (LoadingDialog) dialog;
    }
}
