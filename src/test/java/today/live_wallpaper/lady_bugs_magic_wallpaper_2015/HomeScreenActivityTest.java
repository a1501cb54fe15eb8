/*
 * Robolectric tests of the home screen against a local ListServer serving files from
 * stubs/listserver/files. setUp points HomeScreenActivity's static list URLs at that server and
 * clears the exit flag, because statics outlive each test; stopServer closes the server
 * afterwards. The tests cover the built-in apps with no cache while offline, a cached list, and a
 * full download that rewrites the cache and icons. They also cover failed downloads that keep the
 * cache, the exit flow, the storage prompt and the ad popup. Download tests wait on the real
 * download thread and then advance the main looper so posted callbacks run.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import listserver.ListServer;
import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit.ExitActivity1;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {
    /**
     * The file AdDownloader writes the app list to.
     */
    private final File cache = new File(Environment.getExternalStorageDirectory(), ".CreativeCurve/mainAds.txt");
    private ListServer server;

    @Before
    public void setUp() throws Exception {
        HomeScreenActivity.exitAdShown = false;
        server = new ListServer(Paths.get("stubs/listserver/files"), 0);
        // A test may repoint these before start() to make one download fail.
        HomeScreenActivity.allAppsUrl = server.base() + "/lists/all_apps.txt";
        HomeScreenActivity.exitNumbersUrl = server.base() + "/lists/main_exit_numbers.txt";
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Tests that read or write the cache grant both permissions before starting the activity.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes AdLoader.isNetworkAvailable return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static HomeScreenActivity start() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Runs work posted during startup before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String title(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void writeCache(String json) throws Exception {
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls at most 100 times 100 ms, about ten seconds, without failing on timeout; the caller's
     * asserts decide. The idle then runs 600 ms of main-looper time so callbacks posted from the
     * download thread take effect.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void withoutCacheShowsFallbackAppsAndTapOpensStoreLink() {
        goOffline();
        HomeScreenActivity home = start();
        // With no cache and no network, the built-in list is shown.
        assertEquals("Smart Hair Style-Photo Editor", title(home, R.id.app1n));
        assertEquals("Twins Photo Editor", title(home, R.id.app6n));
        // The second app's tile opens its store link from the same built-in list.
        home.findViewById(R.id.iapp2).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.top.lovelivewallpaper", store.getDataString());
    }

    @Test
    public void cachedListStopsAtAMalformedEntry() throws Exception {
        grantStorage();
        goOffline();
        // The third entry has no app_name_curve, so binding is expected to stop after the second.
        writeCache("{\"main_ads\":["
                + "{\"app_name_curve\":\"One\",\"app_icon_link_curve\":\"x\",\"app_play_store_link_curve\":\"market://details?id=one\",\"version_number_curve\":1},"
                + "{\"app_name_curve\":\"Two\",\"app_icon_link_curve\":\"x\",\"app_play_store_link_curve\":\"market://details?id=two\",\"version_number_curve\":2},"
                + "{\"app_icon_link_curve\":\"x\",\"app_play_store_link_curve\":\"market://details?id=three\",\"version_number_curve\":3}]}");
        HomeScreenActivity home = start();
        assertEquals("One", title(home, R.id.app1n));
        assertEquals("Two", title(home, R.id.app2n));
        // An empty third title shows that nothing from the malformed entry or beyond was bound.
        assertEquals("", title(home, R.id.app3n));
        home.findViewById(R.id.iapp2).performClick();
        assertEquals("market://details?id=two", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void freshDownloadRebindsTheListAndReadiesTheExitList() throws Exception {
        grantStorage();
        // Not offline, so the download runs against the local server.
        HomeScreenActivity home = start();
        // The exit flag is set only after the exit list is saved, which follows the app list, so
        // waiting on it covers both downloads.
        waitFor(HomeScreenActivity::isExitShown);
        assertTrue(HomeScreenActivity.isExitShown());
        assertEquals("Garden Photo Frames", title(home, R.id.app1n));
        assertEquals("Name Art Studio", title(home, R.id.app3n));
        // A non-empty icon_0.png and the local path key in the cache show that the icon was saved
        // and its path recorded before the list was written.
        assertTrue(new File(cache.getParentFile(), "icon_0.png").length() > 0);
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)
                .contains("local_path_for_app_icon_curve"));
    }

    @Test
    public void failedDownloadsKeepTheCacheAndSkipTheirCallbacks() throws Exception {
        grantStorage();
        String cached = "{\"main_ads\":[{\"app_name_curve\":\"Kept\",\"app_icon_link_curve\":\"x\",\"app_play_store_link_curve\":\"market://details?id=kept\",\"version_number_curve\":1}]}";
        writeCache(cached);
        // The server has no file at this path, so the list download fails before either callback.
        HomeScreenActivity.allAppsUrl = server.base() + "/lists/missing.txt";
        HomeScreenActivity home = start();
        // Nothing signals a failed download, so the test sleeps for a fixed time instead of
        // polling.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The cache is unchanged byte for byte, because save never reached its rename.
        assertEquals(cached, new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
        assertEquals("Kept", title(home, R.id.app1n));
        assertFalse(HomeScreenActivity.isExitShown());

        HomeScreenActivity.allAppsUrl = server.base() + "/lists/all_apps.txt";
        // Second half: the list succeeds and only the exit list fails.
        HomeScreenActivity.exitNumbersUrl = server.base() + "/lists/missing.txt";
        home = start();
        // A changed cache length means the new list was renamed into place; the sleep then gives
        // time for onAdsDownloaded and the failed exit fetch.
        waitFor(() -> cache.length() != cached.length());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Garden Photo Frames", title(home, R.id.app1n));
        // onExitAdsReady was skipped, so the flag stays false.
        assertFalse(HomeScreenActivity.isExitShown());
    }

    @Test
    public void backOpensTheExitScreenAndOnlyYesCloses() {
        goOffline();
        HomeScreenActivity home = start();
        home.onBackPressed();
        // Back starts the exit screen for a result and does not finish at once.
        Intent exit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity1.class.getName(), exit.getComponent().getClassName());
        // RESULT_CANCELED keeps the home screen open, and only RESULT_OK finishes it.
        shadowOf(home).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
        shadowOf(home).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void startButtonAsksForStorageThenOpensLunchSettings() {
        goOffline();
        HomeScreenActivity home = start();
        // With a rationale wanted, the first tap shows the explanation dialog before any
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        home.findViewById(R.id.start_main).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString()
                .contains(home.getString(R.string.app_name)));
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        // Request code 2 is the code the result below must carry; Robolectric records the request
        // as a started ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        // Granted before the result is delivered, so the activity sees the permissions when it
        // checks.
        grantStorage();
        home.onRequestPermissionsResult(2, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LunchSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Once the permissions are held, a second tap opens LunchSettings directly.
        home.findViewById(R.id.start_main).performClick();
        assertEquals(LunchSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popupShowsTheNativeAdAndCloseOrBackReloads() {
        goOffline();
        HomeScreenActivity home = start();
        View button = home.findViewById(R.id.popupButton);
        FrameLayout placeholder = home.findViewById(R.id.popup_adplaceholder);
        button.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutContainer).getVisibility());
        assertEquals("Test Ad", title(placeholder, R.id.ad_headline));
        placeholder.findViewById(R.id.close_ad_popup).performClick();
        assertEquals(0, placeholder.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.layoutContainer).getVisibility());
        // The button's reappearance is posted, so the looper must run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // Back while the popup is open closes it and starts nothing, not even the exit screen.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, home.findViewById(R.id.layoutContainer).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Like the other title, but looks inside any view, such as the ad placeholder.
     */
    private static String title(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
