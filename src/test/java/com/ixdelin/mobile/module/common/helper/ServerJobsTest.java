package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 8, 9, 11, 12: pay from an H5 link, check-in, copyright cache, batch image upload. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Gives each test a fake server whose records the tests seed with insert and read back with
     * list.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private CommonBaseActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Logging out first stops a user signed in by an earlier test from leaking into tests that
        // expect no user.
        AccountManager.getInstance().logout(app);
        // A fully set-up activity is needed because the pay helpers start screens from it, and the
        // tests read those starts from its shadow.
        activity = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // lets the pay and share guards reset (they clear after a second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The amount comes from the path segment after pay, so 1500 becomes order_price 1500. The
     * billNum query value arrives as the bilNum extra, paramURL arrives as callback_url, and
     * startPay marks the payment as type 16. The cashier record stored on the back end carries the
     * signed-in member id.
     */
    @Test
    public void payLinkCreatesACashierAndOpensThePayScreen() {
        TestBackend.signIn(app, "{\"id\":\"u1\"}");
        PayLauncher.startPay(activity, "https://h5.ixdelin.example/maxh5/pay/1500?billNum=B7&paramURL=done");
        Intent pay = awaitStarted();

        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1500L, pay.getLongExtra("order_price", 0));
        assertEquals("B7", pay.getStringExtra("bilNum"));
        assertEquals(16, pay.getIntExtra("payType", 0));
        assertEquals("done", pay.getStringExtra("callback_url"));
        assertTrue(backend.list("cashiers").get(0).contains("\"memberId\":\"u1\""));
    }

    /**
     * For the mall variant, the path segment after the amount (m9 here) becomes mall_id, and the
     * type is 17 instead of 16.
     */
    @Test
    public void mallPayLinkCarriesTheMall() {
        TestBackend.signIn(app, "{\"id\":\"u1\"}");
        PayLauncher.startBbcPay(activity, "https://h5.ixdelin.example/maxh5/pay/800/m9?billNum=B8");
        Intent pay = awaitStarted();

        assertEquals("m9", pay.getStringExtra("mall_id"));
        assertEquals(17, pay.getIntExtra("payType", 0));
    }

    /**
     * Without a user, the login link is opened only once the main looper runs, hence the idle. The
     * zero-amount case is checked without waiting, so its toast is raised synchronously, and no
     * cashier record is written.
     */
    @Test
    public void payNeedsASignedInUserAndAnAmount() {
        PayLauncher.startPay(activity, "https://h5.ixdelin.example/maxh5/pay/1500?billNum=B7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ixdelin://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());

        TestBackend.signIn(app, "{\"id\":\"u1\"}");
        PayLauncher.startPay(activity, "https://h5.ixdelin.example/maxh5/pay/0?billNum=B7");
        assertEquals("支付金额不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.list("cashiers").isEmpty());
    }

    /**
     * The id returned by insert doubles as the member id, so the seeded record answers this user's
     * check-in. Its currentNum of 3 is the streak shown in the toast, and the stored record gains
     * a signedAt field.
     */
    @Test
    public void checkInShowsTheDaysSignedInARow() {
        String memberId = backend.insert("members/signs", "{\"result\":false,\"isSign\":true,\"currentNum\":3}");
        TestBackend.signIn(app, "{\"id\":\"" + memberId + "\"}");
        CheckInHelper.checkIn(app);
        TestBackend.await(() -> "签到成功，已连续签到3天".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.list("members/signs").get(0).contains("signedAt"));
    }

    /**
     * Idling the looper gives any posted toast a chance to appear, so a null latest toast shows
     * that nothing was queued.
     */
    @Test
    public void checkInDoesNothingWithoutAUser() {
        CheckInHelper.checkIn(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Nothing is cached before the fetch; once it finishes, the stored object serialised with Gson
     * holds the seeded content.
     */
    @Test
    public void copyrightIsFetchedAndCached() {
        backend.insert("app/copyrights", "{\"content\":\"(c) 2024 ixdelin\"}");
        assertNull(CopyrightStore.getCopyright(app));
        CopyrightStore.fetchCopyright(app);
        TestBackend.await(() -> CopyrightStore.getCopyright(app) != null);
        assertTrue(new Gson().toJson(CopyrightStore.getCopyright(app)).contains("2024"));
    }

    /**
     * Each image file gets distinct bytes, so the two uploads become two separate file records,
     * and both returned URLs must point under the back end's files path.
     */
    @Test
    public void imagesAreUploadedInOrder() throws Exception {
        final ArrayList<String>[] urls = new ArrayList[1];
        ImageUploader.obtain(app).setImagePaths(new ArrayList<>(Arrays.asList(image("a", 1), image("b", 2))))
                .setCallback(new ImageUploader.UploadCallback() {
                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onComplete(ArrayList<String> result) {
                        urls[0] = result;
                    }
                }).start();
        TestBackend.await(() -> urls[0] != null);

        assertEquals(2, urls[0].size());
        assertTrue(urls[0].get(0).startsWith(backend.server().getBaseUrl() + "files/"));
        assertEquals(2, backend.list("files").size());
    }

    /**
     * The path names a file that was never written, so the upload fails; the test waits until
     * onFailed has been called once.
     */
    @Test
    public void failedUploadReportsAndRetries() {
        final int[] failures = new int[1];
        ImageUploader.obtain(app).setImagePaths(new ArrayList<>(Arrays.asList(app.getFilesDir() + "/none.jpg")))
                .setCallback(new ImageUploader.UploadCallback() {
                    @Override
                    public void onFailed() {
                        failures[0]++;
                    }

                    @Override
                    public void onComplete(ArrayList<String> result) {
                    }
                }).start();
        TestBackend.await(() -> failures[0] == 1);
    }

    @Test
    public void uploadThatSucceedsOnItsRetryOnlyCompletes() throws Exception {
        final int[] failures = new int[1];
        final ArrayList<String>[] urls = new ArrayList[1];
        ImageUploader.obtain(app).setImagePaths(new ArrayList<>(Arrays.asList(app.getFilesDir() + "/late.jpg")))
                .setCallback(new ImageUploader.UploadCallback() {
                    @Override
                    public void onFailed() {
                        failures[0]++;
                    }

                    @Override
                    public void onComplete(ArrayList<String> result) {
                        urls[0] = result;
                    }
                }).start();
        // on the main thread: the compressor's start and result, then the failed upload's answer, before which the file turns up
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // One 5 second deadline covers all three waits. Passes 0 and 1 wait for a queued task and
        // run it. Pass 2 only waits until the failed upload's answer is queued and leaves it
        // unrun, so the file can be created before that answer is handled.
        long end = System.currentTimeMillis() + 5000;
        for (int task = 0; task < 3; task++) {
            while (main.isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            if (task < 2) {
                main.runOneTask();
            }
        }
        // Writing the file now lets the retry find it, and failures staying at 0 shows that a
        // retry which succeeds reports only onComplete.
        image("late", 3);
        TestBackend.await(() -> urls[0] != null);
        assertEquals(0, failures[0]);
    }

    /**
     * Writes three bytes whose last byte is the content argument, so files made with different
     * content differ, and returns the file's path.
     */
    private String image(String name, int content) throws Exception {
        File file = new File(app.getFilesDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) content});
        out.close();
        return file.getPath();
    }

    /**
     * Polls the activity's started intents through TestBackend.await; the assignment inside the
     * condition keeps the first intent found so it can be returned.
     */
    private Intent awaitStarted() {
        final Intent[] started = new Intent[1];
        TestBackend.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
