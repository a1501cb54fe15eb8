/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: only the
 * members the app calls. Requests that name a test device get a plain test ad; others get none.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The interstitial. a(String) sets the unit id, a(d_2) loads, a(b_2) sets the listener, a() tells
 * whether an ad is loaded and b() shows it: the stand-in shows nothing and reports it closed at
 * once.
 */
public final class h {
    private String unitId;
    private boolean loaded;
    private b_2 listener;

    public h(Context context) {
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(d_2 request) {
        loaded = unitId != null && request.request.namesTestDevice();
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.c();
        }
    }
}
