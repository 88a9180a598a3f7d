// Stands in for the MaxLeap social SDK's share EventListener (the SDK is not served).
package com.maxleap.social;

public interface EventListener {
    void onSuccess();

    void onError(HermsException e);

    void onCancel();
}
