package com.ixdelin.mobile.testing;

import android.content.Context;
import android.os.Looper;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.module.common.helper.AccountManager;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * JUnit rule: points the app at the back-end stand-in (system property api_base_url, read by
 * CommonLibApp.createApi), emptied before each test. One server serves the whole test run, so the
 * app's singleton API managers keep a live base URL from one test class to the next.
 */
public class TestBackend extends ExternalResource {
    private static BackendServer server;

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = BackendServer.start(0);
        }
        server.clear();
        System.setProperty("api_base_url", server.getBaseUrl());
    }

    public BackendServer server() {
        return server;
    }

    /** Stores an object under path as a POST would; answers its objectId. */
    public String insert(String path, String json) {
        return server.insert(path, json);
    }

    /** The objects stored under path, as JSON strings. */
    public List<String> list(String path) {
        return server.list(path);
    }

    /** Idles the main looper until cond holds (callbacks arrive there); fails after about 5 s. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves a signed-in user the way the app does (e.g. {"id":"u1","phone":"13800000000","nickName":"Tom"}). */
    public static void signIn(Context ctx, String userJson) {
        try {
            AccountManager.getInstance().saveAccount(ctx, new JSONObject(userJson));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
