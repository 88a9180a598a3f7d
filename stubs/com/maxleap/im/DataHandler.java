// Stands in for the MaxLeap IM SDK's DataHandler (the SDK is not served).
package com.maxleap.im;

public interface DataHandler<T> {
    void onSuccess(T result);

    void onError(ParrotException exception);
}
