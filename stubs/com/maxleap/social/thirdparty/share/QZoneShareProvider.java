// Stands in for the MaxLeap social SDK's QZoneShareProvider (the SDK is not served): shares report onError.
package com.maxleap.social.thirdparty.share;

import android.app.Activity;

import com.maxleap.social.thirdparty.platform.Platform;

public class QZoneShareProvider extends ShareProvider {
    public QZoneShareProvider(Activity activity, Platform platform) {
        super(activity, platform);
    }
}
