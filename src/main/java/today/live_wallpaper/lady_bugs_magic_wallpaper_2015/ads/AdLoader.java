package today.live_wallpaper.lady_bugs_magic_wallpaper_2015.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.R;

/**
 * Loads native ads through the ads SDK. One shared instance requests the ad that LunchSettings
 * shows in its half_ad card; Builder makes a loader for a single listener, as the home popup uses.
 */
public class AdLoader {
    private static AdLoader instance;
    /** The ad requested ahead of time by the home screen. */
    public static AdHolder adHolder;

    private final com.google.android.gms.ads.AdLoader sdkLoader;

    private AdLoader(com.google.android.gms.ads.AdLoader sdkLoader) {
        this.sdkLoader = sdkLoader;
    }

    public static void ensureInstance() {
        if (instance == null) {
            instance = new AdLoader(null);
        }
    }

    public static AdLoader getInstance() {
        ensureInstance();
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void loadAd(AdRequest request) {
        sdkLoader.loadAd(request);
    }

    /** Starts a request; the holder reports isLoaded() once the ad is in and gives it by getAd(). */
    public AdHolder requestAd(Context context) {
        final AdHolder holder = new AdHolder();
        new Builder(context, context.getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        holder.ad = ad;
                        if (holder.frameLayout != null) {
                            showAd(holder.context, holder.frameLayout, holder.loadingText, ad);
                        }
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.device_id)).build());
        return holder;
    }

    /** Shows the ad's headline in frameLayout and hides the loading text. */
    public void showAd(Context context, FrameLayout frameLayout, TextView loadingText, UnifiedNativeAd ad) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        TextView headline = new TextView(context);
        headline.setText(ad.getHeadline());
        adView.addView(headline);
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        loadingText.setVisibility(View.GONE);
    }

    /** Requests an ad and shows it in frameLayout once it arrives. */
    public void requestAndShowAd(Context context, FrameLayout frameLayout, TextView loadingText) {
        AdHolder holder = requestAd(context);
        holder.context = context;
        holder.frameLayout = frameLayout;
        holder.loadingText = loadingText;
    }

    public static class AdHolder {
        private UnifiedNativeAd ad;
        private Context context;
        private FrameLayout frameLayout;
        private TextView loadingText;

        /** Whether the ad has arrived. */
        public boolean isLoaded() {
            return ad != null;
        }

        public UnifiedNativeAd getAd() {
            return ad;
        }
    }

    public static class Builder {
        private final com.google.android.gms.ads.AdLoader.Builder sdkBuilder;

        public Builder(Context context, String adUnitId) {
            sdkBuilder = new com.google.android.gms.ads.AdLoader.Builder(context, adUnitId);
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            sdkBuilder.forUnifiedNativeAd(listener);
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            sdkBuilder.withAdListener(listener);
            return this;
        }

        public AdLoader build() {
            return new AdLoader(sdkBuilder.build());
        }
    }
}
