/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: only the
 * members the app calls. Requests that name a test device get a plain test ad; others get none.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** The interstitial: the stand-in shows nothing and reports the shown ad closed at once. */
public final class InterstitialAd {
    private String adUnitId;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null && request.namesTestDevice();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
