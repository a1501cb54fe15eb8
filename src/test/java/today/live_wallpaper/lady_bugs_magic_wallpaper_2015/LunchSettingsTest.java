/*
 * Robolectric tests for the LunchSettings launcher screen. They click its settings, set-as and
 * more cards and read the intents it starts from the activity's shadow, follow the
 * overlay-permission detour, and check the half-ad card online and offline. The settings card is
 * gated by an interstitial whose state lives in static fields of LunchSettings and AdLoader, so
 * resetAdGate clears those fields and grants overlay drawing before every test. start returns a
 * fully set-up activity, and nextStarted pops the next started intent, so assertions must read
 * intents in the order the clicks produced them.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.ads.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class LunchSettingsTest {
    @Before
    public void resetAdGate() {
        LunchSettings.adShownCount = 0;
        LunchSettings.adTimerFinished = false;
        AdLoader.adHolder = null;
        // Overlay drawing is granted by default; only the permission test revokes it, and it does
        // so before starting the activity.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static LunchSettings start() {
        // setup() moves the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(LunchSettings.class).setup().get();
    }

    private static String nextStarted(Activity activity) {
        // Each call removes the intent it returns from the shadow's queue, so one call per click
        // checks that click's intent; it throws a NullPointerException if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsCardOpensSettingsThroughTheAdThenDirectlyUntilTheTimerEnds() {
        LunchSettings launch = start();
        launch.findViewById(R.id.settings).performClick();
        // The first click shows the interstitial, counted once, and settings still open after it
        // closes.
        assertEquals(1, LunchSettings.adShownCount);
        assertEquals(Lady_Bugs_Magic_Wallpaper_Settings.class.getName(), nextStarted(launch));

        // While the ad timer runs, a second click skips the ad: the count stays 1, yet settings
        // open again.
        launch.findViewById(R.id.settings).performClick();
        assertEquals(1, LunchSettings.adShownCount);
        assertEquals(Lady_Bugs_Magic_Wallpaper_Settings.class.getName(), nextStarted(launch));

        // Idling the main looper for 61 seconds runs the timer's posted callback, which sets
        // adTimerFinished, so the next click shows an ad again and the count becomes 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(LunchSettings.adTimerFinished);
        launch.findViewById(R.id.settings).performClick();
        assertEquals(2, LunchSettings.adShownCount);
        assertEquals(Lady_Bugs_Magic_Wallpaper_Settings.class.getName(), nextStarted(launch));
    }

    @Test
    public void setAsCardOpensTheLiveWallpaperPickerForThisService() {
        LunchSettings launch = start();
        launch.findViewById(R.id.setas).performClick();
        Intent picker = shadowOf(launch).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The extra must name this package's own wallpaper service class.
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(Lady_Bugs_Magic_Wallpaper_service.class.getName(), service.getClassName());
        assertEquals(launch.getPackageName(), service.getPackageName());
    }

    @Test
    public void moreCardOpensTheStorePageOfMoreApps() {
        LunchSettings launch = start();
        launch.findViewById(R.id.more).performClick();
        Intent view = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the action and the URI path are checked; the host and query can change without
        // failing this test.
        assertEquals("/store/apps/developer", view.getData().getPath());
    }

    @Test
    public void withoutOverlayPermissionSettingsWaitsForTheGrant() {
        // Permission is revoked before start, so the activity asks for it at launch, which shows
        // up here as the alert dialog.
        ShadowSettings.setCanDrawOverlays(false);
        LunchSettings launch = start();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        launch.findViewById(R.id.settings).performClick();
        // Without the grant, the settings click opens the overlay-permission screen for a result
        // and shows no ad.
        Intent request = shadowOf(launch).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.getAction());
        assertEquals(0, LunchSettings.adShownCount);

        // Granting first and then delivering RESULT_OK for the same request lets the activity's
        // result handling see the permission and open settings.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(launch).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Lady_Bugs_Magic_Wallpaper_Settings.class.getName(), nextStarted(launch));
    }

    @Test
    public void halfAdCardShowsTheNativeAdOnlineAndHidesOffline() {
        LunchSettings launch = start();
        // Idling delivers the native ad whose load result was posted to the main looper; the ad
        // view then fills frameLayout and the adload placeholder is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((FrameLayout) launch.findViewById(R.id.frameLayout)).getChildCount());
        assertEquals(View.GONE, launch.findViewById(R.id.adload).getVisibility());

        // A preloaded ad in AdLoader.adHolder must be reused by a new activity without adding a
        // second view, hence exactly one child again.
        AdLoader.adHolder = AdLoader.getInstance().requestAd(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        launch = start();
        assertEquals(1, ((FrameLayout) launch.findViewById(R.id.frameLayout)).getChildCount());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, and the whole half-ad card is then hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start().findViewById(R.id.half_ad).getVisibility());
    }
}
