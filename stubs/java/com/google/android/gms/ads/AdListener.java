/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: only the
 * members the app calls. Requests that name a test device get a plain test ad; others get none.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
