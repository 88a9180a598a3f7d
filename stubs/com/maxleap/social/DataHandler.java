// Stands in for the MaxLeap social SDK's (MLHermes) DataHandler (the SDK is not served).
package com.maxleap.social;

public interface DataHandler<T> {
    void onSuccess(T result);

    void onError(HermsException exception);
}
