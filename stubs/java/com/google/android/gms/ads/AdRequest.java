/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: only the
 * members the app calls. Requests that name a test device get a plain test ad; others get none.
 */
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    /** Error code reported when no ad is served for a request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    boolean namesTestDevice() {
        return !testDevices.isEmpty();
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) {
            if (deviceId != null && !deviceId.isEmpty()) {
                testDevices.add(deviceId);
            }
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new LinkedHashSet<>(testDevices));
        }
    }
}
