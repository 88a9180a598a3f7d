// Stands in for the MaxLeap social SDK's HermsException (the SDK is not served).
package com.maxleap.social;

public class HermsException extends Exception {
    public HermsException(String message) {
        super(message);
    }

    public HermsException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
