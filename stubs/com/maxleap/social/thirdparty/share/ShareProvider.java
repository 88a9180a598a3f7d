// Stands in for the MaxLeap social SDK's ShareProvider (the SDK is not served): no Weibo/QQ/WeChat app or SDK is
// installed here, so every share reports onError to its listener (on the main looper).
package com.maxleap.social.thirdparty.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.maxleap.social.EventListener;
import com.maxleap.social.HermsException;
import com.maxleap.social.thirdparty.param.ShareItem;
import com.maxleap.social.thirdparty.platform.Platform;

public abstract class ShareProvider {
    protected final Activity activity;
    protected final Platform platform;

    protected ShareProvider(Activity activity, Platform platform) {
        this.activity = activity;
        this.platform = platform;
    }

    public void shareItem(ShareItem item, EventListener listener) {
        notInstalled(listener);
    }

    public void shareImage(String imagePath, EventListener listener) {
        notInstalled(listener);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
    }

    protected void notInstalled(final EventListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new HermsException(platform.getType() + " is not installed")));
    }
}
