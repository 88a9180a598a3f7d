// Stands in for the MaxLeap IM SDK's SimpleDataHandler (the SDK is not served): a DataHandler that ignores errors.
package com.maxleap.im;

public abstract class SimpleDataHandler<T> implements DataHandler<T> {
    @Override
    public void onError(ParrotException exception) {
    }
}
