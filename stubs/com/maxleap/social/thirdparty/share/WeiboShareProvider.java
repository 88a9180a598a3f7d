// Stands in for the MaxLeap social SDK's WeiboShareProvider (the SDK is not served): shares report onError.
package com.maxleap.social.thirdparty.share;

import android.app.Activity;

import com.maxleap.social.thirdparty.platform.Platform;

public class WeiboShareProvider extends ShareProvider {
    public WeiboShareProvider(Activity activity, Platform platform) {
        super(activity, platform);
    }
}
