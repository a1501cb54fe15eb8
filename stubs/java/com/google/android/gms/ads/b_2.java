/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: only the
 * members the app calls. Requests that name a test device get a plain test ad; others get none.
 */
package com.google.android.gms.ads;

/** The interstitial's listener; c() reports that the shown ad was closed. */
public class b_2 {
    public void c() {
    }
}
