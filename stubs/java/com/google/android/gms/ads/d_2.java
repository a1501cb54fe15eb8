/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: only the
 * members the app calls. Requests that name a test device get a plain test ad; others get none.
 */
package com.google.android.gms.ads;

/** The interstitial's request; its builder a names test devices with b and builds with a(). */
public final class d_2 {
    final AdRequest request;

    private d_2(AdRequest request) {
        this.request = request;
    }

    public static final class a {
        private final AdRequest.Builder builder = new AdRequest.Builder();

        public a b(String testDeviceId) {
            builder.addTestDevice(testDeviceId);
            return this;
        }

        public d_2 a() {
            return new d_2(builder.build());
        }
    }
}
