package com.ixdelin.mobile.module.im;

import com.ixdelin.mobile.module.im.api.ImApi;

import java.lang.reflect.Field;

/** The API manager keeps the Retrofit of the first back end it met: each test starts it anew. */
final class ImTestSupport {
    static void resetApi() throws Exception {
        Field instance = ImApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
