/*
 * Robolectric tests that drive the account store, the login launchers, the points-shortage dialog
 * and deep-link navigation against a fake backend that is set up for each test. Results are
 * checked through started intents, the latest dialog and the account file in the app's files
 * directory. Every test starts logged out, with a newly set up CommonBaseActivity, so no account
 * carries over from an earlier test. Navigation that depends on backend data is checked by polling
 * for the next started activity. Direct links and button clicks are checked right after the main
 * looper is idled.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/** Jobs 4-7: points-shortage dialog, login with its fallback, the account store, deep-link navigation. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndLoginTest {
    /**
     * JUnit requires a rule field to be public; tests add records to this backend through insert.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private CommonBaseActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Logs out any account an earlier test left in the singleton, so needsLogin starts true in
        // every test.
        AccountManager.getInstance().logout(app);
        // setup() takes the activity through create, start and resume, so it can start activities
        // and show dialogs.
        activity = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
    }

    @Test
    public void accountIsStoredEncryptedAndSurvivesARestart() throws Exception {
        TestBackend.signIn(app, "{\"id\":\"u1\",\"phone\":\"13800000000\",\"nickName\":\"Tom\",\"integral\":\"30\"}");
        // Reads the raw bytes of the account file; the check is that the phone number does not
        // appear in plain text.
        String stored = new String(java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "account.txt").toPath()));
        assertFalse(stored.contains("13800000000"));

        // Setting the private static singleton to null makes getInstance build a new manager, much
        // like a process restart. The values below must then be read back from the file rather
        // than from memory.
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("u1", AccountManager.getInstance().getUserId(app));
        assertEquals("Tom", AccountManager.getInstance().getNickName(app));
        assertFalse(AccountManager.getInstance().needsLogin(app));
        // The integral value was "30" at sign-in; changing it to "10" checks that the setter's
        // value is the one read back.
        AccountManager.getInstance().setIntegral(app, "10");
        assertEquals("10", AccountManager.getInstance().getIntegral(app));

        AccountManager.getInstance().logout(app);
        assertNull(AccountManager.getInstance().getUserId(app));
        assertTrue(AccountManager.getInstance().needsLogin(app));
        // Logout must also delete the account file, not just clear the values held in memory.
        assertFalse(new File(app.getFilesDir(), "account.txt").exists());
    }

    @Test
    public void nextUserGetsTheirOwnLevel() {
        // The level name comes from a nested level object. After logout the second user must get
        // "Silver", not the first user's "Gold".
        TestBackend.signIn(app, "{\"id\":\"u1\",\"level\":{\"name\":\"Gold\"}}");
        assertEquals("Gold", AccountManager.getInstance().getLevelName(app));
        AccountManager.getInstance().logout(app);
        TestBackend.signIn(app, "{\"id\":\"u2\",\"level\":{\"name\":\"Silver\"}}");
        assertEquals("Silver", AccountManager.getInstance().getLevelName(app));
    }

    @Test
    public void oneKeyLoginUnavailableFallsBackToTheLoginPageWithItsAction() {
        // Phone-state and storage permissions are granted and the SIM is set to ready, so the
        // one-key path is tried; the checks below expect it to fall back to the login page.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        LoginLauncher.loginWithAliAuth(activity);
        // Idling the main looper runs posted work, so the fallback intent and the dialog are in
        // place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin://module.account.login", login.getDataString());
        assertEquals("ixdelin.action.goto", login.getAction());
        // getIntExtra returns its default 0 when the extra is absent, so this fails unless the
        // fallback passes login action 10.
        assertEquals(10, login.getIntExtra("intent_key_login_action", 0));
        // A progress dialog was shown during the attempt and must already be dismissed once the
        // login page has been opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginWithoutPhonePermissionOpensTheLoginPage() {
        // setUp grants no phone permission here, so the Alt launcher goes straight to the login
        // page without a login-action extra.
        LoginLauncher.loginWithAliAuthAlt(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin://module.account.login", login.getDataString());
        assertFalse(login.hasExtra("intent_key_login_action"));
    }

    @Test
    public void oneKeyLoginFromAPlainActivityDoesNotCrash() {
        android.app.Activity plain = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A plain Activity rather than a CommonBaseActivity is used; the only requirement is that
        // nothing crashes and no activity is started.
        AliAuthLogin.getInstance(plain).startLogin(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void pointsShortageDialogLeadsToBuyingPoints() {
        // The null last argument still has to produce a showing AlertDialog with the
        // points-shortage message.
        IntegralBuyDialog.showIntegralBuyDialog(activity, com.ixdelin.mobile.module.common.R.string.point_not_enough_dialog_message, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's navigation may be posted, so the looper is idled before the
        // buy-integral link is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ixdelin://module.account.buy.integral", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void articleLinkOpensThePictureOrTheTextPage() {
        // Type 2 marks this article as a picture article; insert returns the new record's id.
        String picId = backend.insert("cms/articles", "{\"title\":\"Album\",\"type\":2}");
        AppNavigator.openCmsDetail(activity, picId, "Album");
        // openCmsDetail looks the article up through the backend, so the started intent is polled
        // for.
        Intent pic = awaitStarted();
        assertEquals("ixdelin://module.cms.pic.detail", pic.getDataString());
        assertEquals(picId, pic.getStringExtra("id"));

        // An id the backend does not have must still open the plain text detail page.
        AppNavigator.openCmsDetail(activity, "missing", "Gone");
        assertEquals("ixdelin://module.cms.detail", awaitStarted().getDataString());

        // The product id "55" is taken from the URL path; the "?from=im" query must not end up in
        // it. The intent is started at once, so no polling is needed.
        new ProductLinkSpan(activity, ServerConfig.getBaseUrl(activity) + "/mall/product/55?from=im").onClick(null);
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals("55", item.getStringExtra("id"));
    }

    /**
     * getNextStartedActivity removes the intent it returns. The one-element array keeps the intent
     * that the polling condition took, and assertNotNull fails the test if polling ended without
     * one.
     */
    private Intent awaitStarted() {
        final Intent[] started = new Intent[1];
        TestBackend.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }
}
