/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: only the
 * members the app calls. Requests that name a test device get a plain test ad; others get none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads native ads; the result is delivered on the main thread, as the real SDK does. */
public final class AdLoader {
    private final Context context;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(final AdRequest request) {
        // In this stub a request is judged only by whether it names a test device: such requests
        // get a fixed test ad and all others fail with no fill, unlike the SDK, which fetches a
        // live ad for them over the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.namesTestDevice()) {
                    if (nativeListener != null) {
                        nativeListener.onUnifiedNativeAdLoaded(new TestNativeAd(context));
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * The ad unit id is ignored here, whereas the SDK uses it to choose which ad unit to load.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The plain test ad: a headline, body, button text, rating and a solid icon. */
    private static final class TestNativeAd extends UnifiedNativeAd {
        private final NativeAd.Image icon;
        private final VideoController videoController = new VideoController();

        TestNativeAd(Context context) {
            Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(66, 133, 244));
            final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            icon = new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return drawable;
                }
            };
        }

        @Override
        public String getHeadline() {
            return "Test Ad";
        }

        @Override
        public String getBody() {
            return "This is a test ad.";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public Double getStarRating() {
            return 4.0;
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }
    }
}
