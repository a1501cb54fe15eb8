/*
 * Live wallpaper that draws a scaled background bitmap, a few animated insect sprites and a scaled
 * foreground overlay, redrawing through a Handler loop. Each engine reads the insect count from
 * the default preferences and keeps it current through a change listener; that count selects which
 * sprites appear. Drawing starts when the surface is created, and each frame schedules the next.
 * Removing message 0 stops the loop when the surface or engine is destroyed. Visibility changes
 * reload both bitmaps and start or stop Lady_Bugs_Magic_Service, with the static
 * PremiumState.premiumUnlocked flag recording whether it was started.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.service.Lady_Bugs_Magic_Service;

@SuppressWarnings("rawtypes")
public class Lady_Bugs_Magic_Wallpaper_service extends WallpaperService {
    
	/**
	 * Static, so shared by all instances; each LiveEngine constructor overwrites the width and
	 * height from the display metrics.
	 */
	static int screenWidth;
    static int spareCount;
    static int screenHeight;

    /**
     * Holds only the engine created most recently by onCreateEngine.
     */
    private LiveEngine engine;

    /**
     * Set in the engine's onCreate from the display width; drawFrame derives the frame delay from
     * it.
     */
    int displayWidth;
    
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        engine = new LiveEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        engine = null;
        super.onDestroy();
    }

    private class LiveEngine extends Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnGestureListener {
        /**
         * Each list gains one sprite per frame until it holds 101 entries; only a few fixed
         * indices are ever drawn.
         */
        private ArrayList<RightBugSprite> ladyBugs;
        private ArrayList<LeftBugSprite> beetles;
        private ArrayList<BugSprite> butterflies;
        private ArrayList<BugSprite> dragonflies;
        private int surfaceHeight;
        private int surfaceWidth;
        private GestureDetector gestureDetector;
        private int insectCount;
        private Bitmap backgroundBitmap;
        private Bitmap backBitmap,foregroundBitmap;

        /**
         * Message 0 draws a frame, and drawFrame posts message 0 again after showing the canvas,
         * which forms the animation loop. A NullPointerException from the first draw leads to one
         * retry, and a second one propagates out of handleMessage.
         */
        private Handler handler = new Handler() {
            @SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    try {
                        drawFrame();
                    } catch (NullPointerException err) {
                        drawFrame();
                    }
                }
            }
        };

        LiveEngine() {
            super();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

       

		
		
		/**
		 * Called from onScroll with the scroll distances; its body is empty, so scroll gestures
		 * change nothing.
		 */
		public void onScrolled(float distanceX, float distanceY) { }

        @SuppressLint("NewApi")

		@Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            ladyBugs = new ArrayList<RightBugSprite>();
            beetles = new ArrayList<LeftBugSprite>();
            butterflies = new ArrayList<BugSprite>();
            dragonflies = new ArrayList<BugSprite>();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            displayWidth = metrics.widthPixels;
            // The engine itself is the gesture listener, and touches reach the detector through
            // onTouchEvent.
            gestureDetector = new GestureDetector(this);

            SharedPreferences shared = PreferenceManager
                    .getDefaultSharedPreferences(Lady_Bugs_Magic_Wallpaper_service.this);
            shared.registerOnSharedPreferenceChangeListener(this);
            // The settings list stores the count as a string, so it is parsed here with "3" as the
            // default; a non-numeric value throws NumberFormatException.
            insectCount = Integer.parseInt(shared.getString("insects_number",
                    "3"));

        }

        @Override
        public void onDestroy() {
            // Pending frame messages are removed first, so the draw loop stops before the listener
            // is dropped.
            handler.removeMessages(0);

            SharedPreferences shared = PreferenceManager
                    .getDefaultSharedPreferences(Lady_Bugs_Magic_Wallpaper_service.this);
            shared.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep, int xPixelOffset,
                int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            this.onScrolled(distanceX, distanceY);
            // Returning true tells the detector the scroll was handled.
            return true;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences shared,
                String key) {
            // drawFrame picks its branch from this value, so any value other than 3, 7 or 10 draws
            // only the background and foreground.
            if (key.equals("insects_number"))
                insectCount = Integer.parseInt(shared.getString(key, "3"));
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The canvas is locked here only to learn the surface size, which both loaders scale
            // to, so they must run after these fields are set. Any exception while locking or
            // loading is swallowed.
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                surfaceHeight = canvas.getHeight();
                surfaceWidth = canvas.getWidth();
                loadBackground();
                loadForeground();
            } catch (Exception ex) {            } finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                        // Starts the frame loop only if a canvas was obtained; each drawFrame then
                        // schedules the next.
                        handler.sendEmptyMessage(0);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
           // Stops the loop before recycling the bitmaps that drawFrame reads.
           handler.removeMessages(0);
           if(backgroundBitmap!= null ){backgroundBitmap.recycle();
           backgroundBitmap = null;}
           else if (backBitmap!=null) {backBitmap.recycle();
           backBitmap = null;}
           
          if(foregroundBitmap!= null ){foregroundBitmap.recycle();
          foregroundBitmap = null;}
          // If the flag shows the separate service was started, it is stopped together with the
          // surface.
          if (PremiumState.premiumUnlocked){
              Intent intent=new Intent(Lady_Bugs_Magic_Wallpaper_service.this,Lady_Bugs_Magic_Service.class);
              stopService(intent);
          }
           super.onSurfaceDestroyed(holder);

        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Every touch is forwarded to the detector, which calls the gesture methods above.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Both bitmaps are reloaded on every visibility change, so a background chosen in
            // settings appears when the wallpaper is shown again.
            loadBackground();
            loadForeground();

            // When hidden, sets the flag and starts Lady_Bugs_Magic_Service. When shown, stops
            // that service only if the flag is set, clearing the flag first.
            if (!visible) {
                PremiumState.premiumUnlocked = true;
                Intent intent = new Intent();
                intent.setClass(Lady_Bugs_Magic_Wallpaper_service.this, Lady_Bugs_Magic_Service.class);
                startService(intent);
            } else
            if (PremiumState.premiumUnlocked){
                PremiumState.premiumUnlocked=false;
                Intent intent=new Intent(Lady_Bugs_Magic_Wallpaper_service.this,Lady_Bugs_Magic_Service.class);
                stopService(intent);
            }
        }

        /**
         * Adds sprites, then draws the background, the sprites selected by insectCount and the
         * foreground, and schedules the next frame.
         */
        private void drawFrame() {
            // one sprite per list is added each frame; the fixed indices below
            // only become drawable once enough sprites exist
            if (ladyBugs.size() < 101) {
                RightBugSprite ladyBug = new RightBugSprite(getResources(),
                        surfaceWidth, surfaceHeight);
                ladyBugs.add(ladyBug);
            }
            if (beetles.size() < 101) {
                LeftBugSprite beetle = new LeftBugSprite(getResources(),
                        surfaceWidth, surfaceHeight);
                beetles.add(beetle);
            }
            if (butterflies.size() < 101) {
                BugSprite butterfly = new BugSprite(getResources(),
                        surfaceWidth, surfaceHeight);
                butterflies.add(butterfly);
            }
            if (dragonflies.size() < 101) {
                BugSprite dragonfly = new BugSprite(
                        getResources(), surfaceWidth, surfaceHeight);
                dragonflies.add(dragonfly);
            }

            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                drawBackground(canvas);
                
                // Counts 3, 7 and 10 draw two, three and four sprites from fixed indices: beetle 3
                // and butterfly 2, then ladybug 3, then dragonfly 2. On early frames the lists are
                // too short and get throws IndexOutOfBoundsException, which the catch swallows,
                // skipping the sprites and the foreground. For example, with count 3,
                // beetles.get(3) needs four beetles, so insects first appear on the fourth frame,
                // and the first three frames show the background alone.
                if (insectCount == 3) {
                    LeftBugSprite beetle = beetles.get(3);
                    beetle.update();
                    beetle.draw(canvas);
                    BugSprite butterfly = butterflies.get(2);
                    butterfly.update(true);
                    butterfly.draw(canvas);
                }
                if (insectCount == 7) {
                    LeftBugSprite beetle = beetles.get(3);
                    beetle.update();
                    beetle.draw(canvas);
                    BugSprite butterfly = butterflies.get(2);
                    butterfly.update(true);
                    butterfly.draw(canvas);
                    RightBugSprite ladyBug = ladyBugs.get(3);
                    ladyBug.update();
                    ladyBug.draw(canvas);
                }
                if (insectCount == 10) {
                    LeftBugSprite beetle = beetles.get(3);
                    beetle.update();
                    beetle.draw(canvas);
                    BugSprite butterfly = butterflies.get(2);
                    butterfly.update(true);
                    butterfly.draw(canvas);
                    RightBugSprite ladyBug = ladyBugs.get(3);
                    ladyBug.update();
                    ladyBug.draw(canvas);
                    BugSprite fly = dragonflies.get(2);
                    fly.update(true);
                    fly.draw(canvas);
                }
                drawForeground(canvas);
            } catch (Exception ex) { } 
            finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                        // The delay in milliseconds is displayWidth / 20 with integer division:
                        // 1080 px gives 54 ms and 720 px gives 36 ms. If no canvas was obtained,
                        // nothing is posted and the loop stops.
                        handler.sendEmptyMessageDelayed(0, displayWidth / 20);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        private void drawBackground(Canvas canvas) {
            // Drawn at the origin without further scaling, since loadBackground already scaled it
            // to the surface.
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        
        private void loadBackground() {
            // BackgroundIds.backgroundResId selects the image. The decoded bitmap is replaced by a
            // filtered copy stretched to the surface size, so it fills the surface whatever its
            // aspect ratio.
            backgroundBitmap = BitmapFactory.decodeResource(getResources(),
            		BackgroundIds.backgroundResId);
            backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
                    surfaceWidth, surfaceHeight, true);
        }

        private void drawForeground(Canvas c){
        	c.drawBitmap(foregroundBitmap,0,0,null);
        }

        /**
         * Picks the overlay that matches BackgroundIds.backgroundIndex for values 0 to 5. Index 0
         * maps to bg_2 and index 1 to bg_1, and any index outside 0 to 5 falls back to bg_2, the
         * same as index 0.
         */
        private void loadForeground() {
        	int foregroundId;
        	Resources res;
        	if (BackgroundIds.backgroundIndex == 0){
        		foregroundId = R.drawable.bg_2_foreground;
        		res = getResources();
        	}else 
        	if (BackgroundIds.backgroundIndex == 1){
        		foregroundId = R.drawable.bg_1_foreground;
        		res = getResources();
        	}else 
        	if (BackgroundIds.backgroundIndex == 2){
        		foregroundId = R.drawable.bg_3_foreground;
        		res = getResources();
        	}else 
        	if (BackgroundIds.backgroundIndex == 3){
        		foregroundId = R.drawable.bg_4_foreground;
        		res = getResources();
        	}else 
        	if (BackgroundIds.backgroundIndex == 4){
        		foregroundId = R.drawable.bg_5_foreground;
        		res = getResources();
        	}else 
        	if (BackgroundIds.backgroundIndex == 5){
        		foregroundId = R.drawable.bg_6_foreground;
        		res = getResources();
        	}else {
        		foregroundId = R.drawable.bg_2_foreground;
        		res = getResources();
        	}
            foregroundBitmap = BitmapFactory.decodeResource(res,foregroundId);
            // Stretched to the full surface like the background, so the overlay lines up with it
            // when both are drawn at the origin.
            foregroundBitmap = Bitmap.createScaledBitmap(foregroundBitmap,
                    surfaceWidth, surfaceHeight, true);
        }

    }
}
