// Stands in for the MaxLeap SDK's MLInstallation (the SDK is not served): one installation id per process.
package com.maxleap;

import java.util.UUID;

public class MLInstallation {
    private static MLInstallation current;

    private final String installationId = UUID.randomUUID().toString();

    public static synchronized MLInstallation getCurrentInstallation() {
        if (current == null) {
            current = new MLInstallation();
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }
}
