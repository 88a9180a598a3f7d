/*
 * Robolectric tests that drive CaptchaDialog through its JavaScript bridge the way the captcha
 * page would. Each test builds a plain activity, shows the dialog through open, and then feeds in
 * a verdict JSON or a load error. A passing code 200 reaches the callback and closes the dialog,
 * code 500 only shows a toast, and a failed sub-resource leaves the loaded page in place.
 */
package com.ixdelin.mobile.module.account;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.account.captcha.CaptchaDialog;
import com.ixdelin.mobile.module.common.bridge.CertificationJsBridge;
import com.ixdelin.mobile.module.common.models.Certification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the captcha dialog hands the page's verdict to its callback. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaDialogTest {

    /**
     * Shows the dialog and checks that its page was requested with platform=android. It returns
     * the object the dialog registered under android_bridge, so tests can call it as page script
     * does.
     */
    private CertificationJsBridge open(CaptchaDialog dialog) {
        dialog.show();
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("platform=android"));
        return (CertificationJsBridge) shadowOf(webView).getJavascriptInterface("android_bridge");
    }

    @Test
    public void passedCheckReachesTheCallback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<Certification> passed = new ArrayList<>();
        CaptchaDialog dialog = new CaptchaDialog(activity, passed::add);
        open(dialog).getCertificationResult("{\"data\":{\"code\":200}}");
        // The verdict is acted on through the main looper, so the looper is idled before asserting
        // on the callback or the dialog.
        ShadowLooper.idleMainLooper();
        assertEquals(200, passed.get(0).data.code);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedCheckOnlyTellsTheUser() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<Certification> passed = new ArrayList<>();
        CaptchaDialog dialog = new CaptchaDialog(activity, passed::add);
        // Code 500 counts as failed: the callback list stays empty and the user sees the
        // certification_fail toast.
        open(dialog).getCertificationResult("{\"data\":{\"code\":500}}");
        ShadowLooper.idleMainLooper();
        assertTrue(passed.isEmpty());
        assertEquals(activity.getString(R.string.certification_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPictureKeepsTheCaptchaPage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CaptchaDialog dialog = new CaptchaDialog(activity, c -> { });
        open(dialog);
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        String page = shadowOf(webView).getLastLoadedUrl();
        // a picture of the page fails to load (not the page itself)
        WebResourceRequest picture = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://captcha.example/m/captcha/aliyun/logo.png"); }
            // isForMainFrame false marks this as a sub-resource of the page rather than the page
            // itself.
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // The error argument is passed as null; an unchanged last loaded URL afterwards shows the
        // client did not navigate away from the captcha page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, picture, null);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
