/*
 * Robolectric checks that ExitActivity1 reports RESULT_OK only for yes and lists exit apps only
 * when HomeScreenActivity.exitAdShown is set. The second test writes both cache files itself in
 * the folder AdDownloader uses, so nothing is downloaded. It sets the static flag directly before
 * each start.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit.ExitActivity1;

@RunWith(RobolectricTestRunner.class)
public class ExitActivity1Test {
    /**
     * A finished activity is not reused, so each case builds a new one.
     */
    private static ExitActivity1 start() {
        return Robolectric.buildActivity(ExitActivity1.class).setup().get();
    }

    @Test
    public void yesReturnsOkWhileNoAndBackDoNot() {
        ExitActivity1 exit = start();
        exit.findViewById(R.id.exit_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());

        exit = start();
        exit.findViewById(R.id.exit_no).performClick();
        // No and back finish without setting a result, which leaves RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());

        exit = start();
        exit.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
    }

    @Test
    public void showsTheDownloadedExitAppsOnlyOnceTheyAreReady() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".CreativeCurve");
        dir.mkdirs();
        // Neither entry has an icon key, so only names and store links are used.
        Files.write(new File(dir, "mainAds.txt").toPath(), ("{\"main_ads\":["
                + "{\"app_name_curve\":\"First\",\"app_play_store_link_curve\":\"market://details?id=first\"},"
                + "{\"app_name_curve\":\"Second\",\"app_play_store_link_curve\":\"market://details?id=second\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Position 7 names no app in the list and is skipped.
        Files.write(new File(dir, "mainExitNumbers.txt").toPath(), "1, 7, 0".getBytes(StandardCharsets.UTF_8));
        // The flag is static and shared across tests, so it is set explicitly; unset, no rows
        // appear though both files exist.
        HomeScreenActivity.exitAdShown = false;
        assertEquals(0, ((LinearLayout) start().findViewById(R.id.exit_apps)).getChildCount());

        HomeScreenActivity.exitAdShown = true;
        ExitActivity1 exit = start();
        LinearLayout apps = exit.findViewById(R.id.exit_apps);
        // "1, 7, 0" yields indexes 1 and 0 in that order, so the first row is Second and the
        // second row is First, whose tap opens first's link.
        assertEquals(2, apps.getChildCount());
        assertEquals("Second", ((TextView) apps.getChildAt(0).findViewById(R.id.exit_app_name)).getText().toString());
        apps.getChildAt(1).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=first", store.getDataString());
    }
}
