// Stands in for the MaxLeap IM SDK's ParrotException (the SDK is not served).
package com.maxleap.im;

public class ParrotException extends Exception {
    public ParrotException(String message) {
        super(message);
    }

    public ParrotException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
