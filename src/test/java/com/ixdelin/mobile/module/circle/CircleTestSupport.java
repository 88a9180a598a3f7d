package com.ixdelin.mobile.module.circle;

import com.ixdelin.mobile.module.circle.api.CircleApiManager;

import java.lang.reflect.Field;

/** The API manager keeps the Retrofit of the first back end it met: each test starts it anew. */
final class CircleTestSupport {
    static void resetApi() throws Exception {
        Field instance = CircleApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
