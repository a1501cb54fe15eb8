package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
 * from it to the launch screen (target/launch.png) and shares from there and from Settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static Activity startLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher).setup().get();
    }

    private static void writeScreen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/" + name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screen written to " + png);
    }

    private static void assertSharedWithSpace(Activity activity) {
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try this live wallpaper: " + activity.getString(R.string.share_text_content),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void launcherActivityStartsAndRenders() throws Exception {
        writeScreen(startLauncher(), "launcher.png");
    }

    @Test
    public void sharingFromTheLaunchScreenAndFromSettingsKeepsTheSpaceBeforeTheLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        Activity home = startLauncher();
        home.findViewById(R.id.start_main).performClick();
        LunchSettings launch = Robolectric.buildActivity(LunchSettings.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        writeScreen(launch, "launch.png");
        launch.findViewById(R.id.share).performClick();
        assertSharedWithSpace(launch);

        launch.findViewById(R.id.settings).performClick();
        Lady_Bugs_Magic_Wallpaper_Settings settings = Robolectric.buildActivity(Lady_Bugs_Magic_Wallpaper_Settings.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        shadowOf(settings.getListView()).performItemClick(2);
        assertSharedWithSpace(settings);
    }
}
