/*
 * Receives a verification page's result from JavaScript and parses it with Gson into a
 * Certification. It then forwards the result to the registered listener on the app handler's
 * thread. Unparsable JSON is forwarded as null rather than dropped.
 */
package com.ixdelin.mobile.module.common.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.callback.CertificationResultListener;
import com.ixdelin.mobile.module.common.models.Certification;

/**
 * 人机验证页面的 JS 桥：页面调用 android_bridge.getCertificationResult(json)
 */
public class CertificationJsBridge {
    private CertificationResultListener listener;

    public CertificationJsBridge(Context context) {
    }

    public void setCertificationResultListener(CertificationResultListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void getCertificationResult(String json) {
        // If parsing throws, the exception is printed and this stays null, and the listener is
        // still called with null.
        Certification certification = null;
        try {
            certification = new Gson().fromJson(json, Certification.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Certification result = certification;
        // JS 回调在 WebView 的线程，回到主线程再通知
        CommonLibApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it is posted, so a
                // listener set in between receives the result.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
