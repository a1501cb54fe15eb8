/*
 * Robolectric tests that walk the app from its manifest launcher entry. Robolectric starts no
 * activities itself, so each step takes the intent the previous screen started and builds the next
 * activity from it. startLaunchScreen grants the storage and overlay permissions before tapping
 * start_main, so the tap opens LunchSettings with no prompt. writeScreen lays out and draws the
 * decor view into a bitmap that uses real pixels under the native graphics mode. The last test
 * starts the wallpaper service through WallpaperEngineTest's helpers and checks the drawn widths.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the manifest's launcher activity and writes its screen to target/launcher.png; goes on
 * from it to the launch screen (target/launch.png) and shares from there and from Settings, picks
 * a background and runs the wallpaper that the Set as card names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static Activity startLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Fails if the manifest marks no launcher activity or more than one.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(launcher).setup().get();
    }

    private static void writeScreen(Activity activity, String name) throws Exception {
        // Runs main-looper work posted during startup, such as layout passes, before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Measured EXACTLY at its current size so the layout does not change it; createBitmap
        // throws if either side is 0.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if target/ does not exist.
        File png = new File("target/" + name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screen written to " + png);
    }

    private static void assertSharedWithSpace(Activity activity) {
        // The started intent is a chooser whose EXTRA_INTENT holds the send intent with the text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the fixed prefix, ending in a space, followed by the string
        // resource.
        assertEquals("Try this live wallpaper: " + activity.getString(R.string.share_text_content),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static LunchSettings startLaunchScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Makes Settings.canDrawOverlays report true to any code that checks it.
        ShadowSettings.setCanDrawOverlays(true);
        Activity home = startLauncher();
        home.findViewById(R.id.start_main).performClick();
        return Robolectric.buildActivity(LunchSettings.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void launcherActivityStartsAndRenders() throws Exception {
        writeScreen(startLauncher(), "launcher.png");
    }

    @Test
    public void sharingFromTheLaunchScreenAndFromSettingsKeepsTheSpaceBeforeTheLink() throws Exception {
        LunchSettings launch = startLaunchScreen();
        writeScreen(launch, "launch.png");
        launch.findViewById(R.id.share).performClick();
        assertSharedWithSpace(launch);

        launch.findViewById(R.id.settings).performClick();
        Lady_Bugs_Magic_Wallpaper_Settings settings = Robolectric.buildActivity(Lady_Bugs_Magic_Wallpaper_Settings.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        // Position 2 of the settings list is expected to share with the same text as the launch
        // screen.
        shadowOf(settings.getListView()).performItemClick(2);
        assertSharedWithSpace(settings);
    }

    @Test
    public void backFromTheBackgroundPickerAndTheSetWallpapersRandomSizedBugs() throws Exception {
        LunchSettings launch = startLaunchScreen();
        launch.findViewById(R.id.settings).performClick();
        Lady_Bugs_Magic_Wallpaper_Settings settings = Robolectric.buildActivity(Lady_Bugs_Magic_Wallpaper_Settings.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        // Position 1 opens the background picker for a result, whose captured intent builds
        // BackGroundSelection.
        shadowOf(settings.getListView()).performItemClick(1);
        BackGroundSelection selection = Robolectric.buildActivity(BackGroundSelection.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        selection.viewPager.setCurrentItem(4, false);
        selection.onBackPressed();
        // back answers under the key that a tap on a page uses
        assertEquals(2, shadowOf(selection).getResultCode());
        assertEquals(R.drawable.bg_5, shadowOf(selection).getResultIntent().getIntExtra("imageId", 0));

        launch.findViewById(R.id.setas).performClick();
        ComponentName wallpaper = shadowOf(launch).getNextStartedActivity()
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        WallpaperEngineTest.BitmapSurface surface = new WallpaperEngineTest.BitmapSurface();
        // The service class is loaded from the component in the Set as intent, so the test follows
        // whatever wallpaper that intent names.
        WallpaperEngineTest.startEngine(Class.forName(wallpaper.getClassName()).asSubclass(WallpaperService.class), surface);
        WallpaperEngineTest.setInsects("7");
        WallpaperEngineTest.runFrames(6);
        // background, beetle, the butterfly's two bugs, ladybug, foreground; the beetle and the
        // ladybug frames are 200 px wide and drawn at a random scale of at least 0.1 and below 0.5
        assertEquals(6, surface.widths.size());
        // Positions 1 and 4 in that order; 200 px times 0.1 gives the lower bound 20 and 200 times
        // 0.5 the excluded bound 100.
        for (int drawn : new int[]{1, 4}) {
            int width = surface.widths.get(drawn);
            assertTrue("width " + width, width >= 20 && width < 100);
        }
    }
}
