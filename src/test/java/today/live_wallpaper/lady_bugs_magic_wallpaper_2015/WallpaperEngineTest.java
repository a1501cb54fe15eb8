/*
 * Robolectric tests for the live wallpaper engine under native graphics, so pixels are really
 * drawn into the bitmap. Each test resets the static background and premium state and starts the
 * engine onto a fresh BitmapSurface. It then writes the insect count to default shared preferences
 * and advances the main looper by a number of frame delays with runFrames. Finally it reads the
 * last finished frame's bitmap-draw count or checks pixel colors row by row. Other tests drive the
 * settings and background-selection activities, or hide and show the engine to check the overlay
 * service it starts and stops.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.widget.ListView;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.service.Lady_Bugs_Magic_Service;

/** Drives the live wallpaper engine on a bitmap surface and counts what each frame draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {
    /** A surface backed by a bitmap; it remembers the last frame's bitmap draws and their widths. */
    static class BitmapSurface extends BaseSurfaceHolder {
        /**
         * The bitmap has 160 rows: the assertions treat rows 0 to 119 as background and rows 120
         * to 159 as foreground.
         */
        final Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        final List<Integer> widths = new ArrayList<>();
        int draws;
        /**
         * Copied when a frame is posted, so a test reads the count of a finished frame, not of one
         * still being drawn.
         */
        int lastFrameDraws;
        /**
         * Counts every posted frame, including the one that onSurfaceCreated triggers.
         */
        int frames;

        @Override
        public Canvas lockCanvas() {
            // Reset on each lock, so the counts cover exactly one frame.
            draws = 0;
            widths.clear();
            // Only the four-argument drawBitmap is counted; draws through its other overloads or
            // through other draw calls are not.
            return new Canvas(bitmap) {
                @Override
                public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
                    draws++;
                    widths.add(b.getWidth());
                    // The call still draws, so the pixel assertions see the real frame.
                    super.drawBitmap(b, left, top, paint);
                }
            };
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lastFrameDraws = draws;
            frames++;
        }

        @Override public void onUpdateSurface() { }
        @Override public void onRelayoutContainer() { }
        /**
         * Returning true lets the engine's lockCanvas calls reach the counting canvas.
         */
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * The dirty rectangle is ignored, so a partial lock also gets a full counting canvas.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    }

    private final BitmapSurface surface = new BitmapSurface();
    private WallpaperService.Engine engine;

    /** Starts the wallpaper service as the host does and attaches its engine to the surface. */
    static WallpaperService.Engine startEngine(Class<? extends WallpaperService> wallpaper, BitmapSurface surface) throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(wallpaper).onCreateEngine();
        // The engine's private surface-holder field is replaced by reflection so that the engine
        // draws onto this bitmap surface. It must be set before onCreate and onSurfaceCreated,
        // which are then called in the order a host calls them.
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, surface);
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        return engine;
    }

    @Before
    public void startEngine() throws Exception {
        // Set before the engine starts, because these static fields outlive a single test:
        // background bg_2 at index 0, and premium off.
        BackgroundIds.backgroundResId = R.drawable.bg_2;
        BackgroundIds.backgroundIndex = 0;
        PremiumState.premiumUnlocked = false;
        engine = startEngine(Lady_Bugs_Magic_Wallpaper_service.class, surface);
    }

    static void runFrames(int frames) {
        // The frame delay is the display width / 20 ms.
        int delay = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 20;
        // The product is computed as a long so that large frame counts cannot overflow int. For
        // example, a 320-pixel width gives a 16 ms delay, and runFrames(6) then idles 96 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) delay * frames));
    }

    /** Checks every pixel of the rows; the tests turn sprites off with an unlisted count. */
    private void assertRows(String what, int color, int fromRow, int toRow) {
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < surface.bitmap.getWidth(); x++) {
                assertEquals(what, color, surface.bitmap.getPixel(x, y));
            }
        }
    }

    /**
     * Background rows 0 to 119 and foreground rows 120 to 159 of the 160-row bitmap.
     */
    private void assertBackgroundAndForeground(int background, int foreground) {
        assertRows("background", background, 0, 120);
        assertRows("foreground", foreground, 120, 160);
    }

    static void setInsects(String count) {
        // commit writes synchronously, so a frame run right after it already sees the new count.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("insects_number", count).commit();
    }

    @Test
    public void framesDrawBackgroundSpritesForEachCountAndForeground() {
        runFrames(6);
        // background, beetle, the two bugs of a butterfly, foreground
        assertEquals(5, surface.lastFrameDraws);
        // Counts "7" and "10" add one and three bitmap draws over the default five; two frames
        // follow each change so that the last finished frame comes after it.
        setInsects("7");
        runFrames(2);
        assertEquals(6, surface.lastFrameDraws);
        setInsects("10");
        runFrames(2);
        assertEquals(8, surface.lastFrameDraws);
        setInsects("5");
        runFrames(2);
        // Here the two draws are the background and foreground alone, which leaves every pixel for
        // the color check.
        assertEquals(2, surface.lastFrameDraws);
        assertBackgroundAndForeground(Color.rgb(60, 110, 170), Color.rgb(30, 55, 85));
    }

    @Test
    public void firstFramesDrawOnlyTheBackgroundUntilFourSpritesExist() {
        // A zero delay runs only what is already due, so nothing past the first frame is drawn.
        runFrames(0);
        // the first post comes from onSurfaceCreated, the second is the first frame
        assertEquals(2, surface.frames);
        assertEquals(1, surface.lastFrameDraws);
    }

    @Test
    public void eachBackgroundIndexGetsItsForegroundAndOthersFallBack() {
        // Each row is {background index, red, green, blue}; index 9 has no foreground of its own
        // and expects index 0's color (30, 55, 85).
        int[][] foregrounds = {{0, 30, 55, 85}, {1, 35, 70, 35}, {2, 75, 45, 80}, {3, 100, 75, 30},
                {4, 20, 75, 75}, {5, 60, 60, 60}, {9, 30, 55, 85}};
        setInsects("5");
        for (int[] expected : foregrounds) {
            BackgroundIds.backgroundIndex = expected[0];
            // Showing the engine again makes it pick up the changed index; five frames then pass
            // before rows 125 to 159 are checked.
            engine.onVisibilityChanged(true);
            runFrames(5);
            assertRows("index " + expected[0], Color.rgb(expected[1], expected[2], expected[3]), 125, 160);
        }
    }

    @Test
    public void hidingStartsTheOverlayServiceAndShowingStopsIt() {
        engine.onVisibilityChanged(false);
        // Hiding starts Lady_Bugs_Magic_Service and showing stops it; the shadow's queues hand out
        // each intent once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Lady_Bugs_Magic_Service.class.getName(), started.getComponent().getClassName());
        engine.onVisibilityChanged(true);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(Lady_Bugs_Magic_Service.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void backgroundChosenInSettingsIsDrawnOnceVisible() {
        setInsects("5");
        Lady_Bugs_Magic_Wallpaper_Settings settings = Robolectric.buildActivity(Lady_Bugs_Magic_Wallpaper_Settings.class).setup().get();
        ListView list = settings.getListView();
        // Row 1 of the settings list opens BackGroundSelection for a result.
        shadowOf(list).performItemClick(1);
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BackGroundSelection.class.getName(), picker.getComponent().getClassName());

        BackGroundSelection selection = Robolectric.buildActivity(BackGroundSelection.class, picker).setup().get();
        BackGroundSelectionTest.tapPage(selection, 3);
        // Tapping page 3 returns result code 2; the foreground (100, 75, 30) asserted below is the
        // one the index table in the test above gives for index 3.
        assertEquals(2, shadowOf(selection).getResultCode());

        engine.onVisibilityChanged(true);
        runFrames(5);
        assertBackgroundAndForeground(Color.rgb(200, 150, 60), Color.rgb(100, 75, 30));
    }
}
