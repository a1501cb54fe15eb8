package today.live_wallpaper.lady_bugs_magic_wallpaper_2015.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.BugSprite;

/**
 * Runs while the wallpaper is hidden and shows the bugs on top of the screen. With permission to
 * draw over other apps it adds a transparent window that lets every touch through and animates a
 * BugSprite at the wallpaper engine's frame rate; without it the service shows nothing.
 */
public class Lady_Bugs_Magic_Service extends Service {
    private WindowManager windowManager;
    private View overlay;
    private BugSprite sprite;
    private int frameDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            sprite.update(true);
            overlay.invalidate();
            handler.postDelayed(this, frameDelay);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        sprite = new BugSprite(getResources(), metrics.widthPixels, metrics.heightPixels);
        // The same delay as the wallpaper engine's frame loop.
        frameDelay = metrics.widthPixels / 20;
        overlay = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                sprite.draw(canvas);
            }
        };
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, params);
        handler.post(frame);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(frame);
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
        }
        super.onDestroy();
    }
}
