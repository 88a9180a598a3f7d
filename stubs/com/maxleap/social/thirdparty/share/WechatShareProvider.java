// Stands in for the MaxLeap social SDK's WechatShareProvider (the SDK is not served): shares report onError.
package com.maxleap.social.thirdparty.share;

import android.app.Activity;

import com.maxleap.social.EventListener;
import com.maxleap.social.thirdparty.platform.Platform;

public class WechatShareProvider extends ShareProvider {
    public WechatShareProvider(Activity activity, Platform platform) {
        super(activity, platform);
    }

    public void shareImageWithCircle(String imagePath, EventListener listener) {
        notInstalled(listener);
    }
}
