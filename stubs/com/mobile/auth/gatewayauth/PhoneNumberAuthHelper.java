// Stand-in for Aliyun number auth com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (not served): a sign-in service, not rebuilt. The
// one-key environment is reported unavailable, and getLoginToken answers onTokenFailed (on the main thread) with a
// TokenRet-shaped JSON, so the app takes its own sign-in fallback.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {
    private static final String ENV_UNAVAILABLE = "{\"code\":\"600008\",\"msg\":\"one-key sign-in is not available\"}";
    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /**
     * The timeout is ignored here; the SDK uses it to bound the token request.
     */
    public void getLoginToken(int timeout) {
        final TokenResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onTokenFailed(ENV_UNAVAILABLE);
                }
            }
        });
    }

    public void quitAuthActivity() {
    }
}
