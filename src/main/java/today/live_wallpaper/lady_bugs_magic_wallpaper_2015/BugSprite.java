/*
 * Animates bug sprites that climb the screen on fixed vertical tracks while cycling through three
 * drawable frames. The constructor loads the first frame, keeps half-size copies for sizing, sets
 * the track x positions from the screen width and places each track one bitmap height above the
 * top. The caller is expected to call update once per frame and then draw. Update moves the tracks
 * upward, advances the frame index and pushes a track far below the screen once it reaches the
 * top. Draw renders the current frame at the second and third track positions.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Random;

public class BugSprite {

    static Paint paint = new Paint();

    Resources resources;

    // Screen dimensions
    int screenWidth;
    int screenHeight;

    // Bitmaps for 3 bugs (3 layers)
    private Bitmap bitmapFirst;
    private Bitmap bitmapSecond;
    private Bitmap bitmapThird;

    // Animation frames for each bug
    int[] framesFirst;
    int[] framesSecond;
    int[] framesThird;

    // X and Y movement
    private float startXFirst;
    private float xFirst;

    private float startXSecond;
    private float xSecond;

    private float startXThird;
    private float xThird;

    private float yFirst;
    private float ySecond;
    private float yThird;

    // Speeds
    private float baseSpeed;
    private float speedFactor;
    private float baseOffset;
    private float ySpeedSecond;     // Second bug vertical speed
    private float ySpeedThird;      // Third bug vertical speed
    private float ySpeedFirst;      // First bug vertical speed

    // Bug size
    private int scaledWidth;
    private int scaledHeight;


    /**
     * The constructor replaces this with screenHeight, and update uses it as the base for the
     * below-screen reset heights.
     */
    private int resetY = -50;        // Base position for bug resets
    private int resetYSecond;        // Reset position for second bug
    private int resetYThird;         // Reset position for third bug
    /**
     * Compared against xFirst in update; the constructor sets it to screenHeight plus the first
     * bitmap's height.
     */
    private int resetXFirst;         // Reset position for first bug

    private float spacing;
    private boolean flipped;

    // Animation timers

    public int frameIndex = 0;
    public int cycleIndex = 0;
    public int tickCount = 0;
    public int spawnCount = 0;
    int spareCounter = 0;

    public BugSprite(Resources res, int width, int height) {
        resources = res;
        screenWidth = width;
        screenHeight = height;

        framesFirst = new int[]{R.drawable.ic_bug1, R.drawable.ic_bug2, R.drawable.ic_bug3};
        framesSecond = new int[]{R.drawable.ic_bug1, R.drawable.ic_bug2, R.drawable.ic_bug3};
        framesThird = new int[]{R.drawable.ic_bug1, R.drawable.ic_bug2, R.drawable.ic_bug3};


        // Get base bitmaps for size scaling
        Bitmap baseFirst = toBitmap(resources.getDrawable(framesFirst[0]));
        Bitmap baseSecond = toBitmap(resources.getDrawable(framesSecond[0]));
        Bitmap baseThird = toBitmap(resources.getDrawable(framesThird[0]));

        Random random=new Random();
        baseSpeed =10f;
        ySpeedSecond = 8f;
        ySpeedThird = 5f;
        ySpeedFirst = 5f;

        resetY = screenHeight;
        Log.d("bit", "" + Lady_Bugs_Magic_Wallpaper_service.spareCount);


        // Random scale (stored as scaled size)
        float scale = random.nextFloat() * 0.4f;
        if (scale <= 0.01) {
            scale = 0.1f;
        }

        scaledWidth = (int) (baseFirst.getWidth() * scale);
        scaledHeight = (int) (baseFirst.getHeight() * scale);

        // Scale bitmaps
        bitmapFirst = Bitmap.createScaledBitmap(baseFirst, baseFirst.getWidth() / 2, baseFirst.getHeight() / 2, true);
        bitmapSecond = Bitmap.createScaledBitmap(baseSecond, baseSecond.getWidth() / 2, baseSecond.getHeight() / 2, true);
        bitmapThird = Bitmap.createScaledBitmap(baseThird, baseThird.getWidth() / 2, baseThird.getHeight() / 2, true);

        // Initial X/Y positions
        startXFirst = screenWidth;
        xFirst = startXFirst;

        // Integer division happens before the float conversion: a width of 1081 gives 540 here,
        // 216 for a fifth and 180 for spacing.
        startXSecond = screenWidth/2 ;
        xSecond = startXSecond ;

        startXThird = screenWidth / 5;
        xThird = startXThird;
        spacing = screenWidth/6;

        // Start above the screen
        yFirst = -bitmapFirst.getHeight();
        resetXFirst = screenHeight + bitmapFirst.getHeight();
        ySecond = -bitmapSecond.getHeight();
        resetYSecond = screenHeight + bitmapSecond.getHeight();
        yThird = -bitmapThird.getHeight();
        resetYThird = screenHeight + bitmapThird.getHeight();

        // Horizontal offset and flipping

        baseOffset = -8f;
        flipped = false;

        // Horizontal factor

        speedFactor = 3;


        // 3 is at least 1.5, so speedFactor always ends up as 0.
        if (speedFactor >= 1.5) speedFactor -= 3;
    }

    // Helper to convert Drawable → Bitmap
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Draw bugs on canvas
    public void draw(Canvas canvas) {
        // The drawables are fetched again on every call, using the frameIndex that update keeps in
        // range.
        Drawable first = resources.getDrawable(framesFirst[frameIndex]);
        Bitmap firstFrame = toBitmap(first);

        Drawable second = resources.getDrawable(framesSecond[frameIndex]);
        Bitmap secondFrame = toBitmap(second);

        // Resize the first-frame bug to half size
        Bitmap halfFirstFrame = Bitmap.createScaledBitmap(firstFrame, firstFrame.getWidth() / 2, firstFrame.getHeight() / 2, true);

        // Both sprites are drawn 100 px above their track y with a null paint. The third track
        // uses a half-size frame from framesFirst.
        canvas.drawBitmap(secondFrame, xSecond, ySecond - 100, null);
        canvas.drawBitmap(halfFirstFrame, xThird, yThird - 100, null);

    }

    // Update all bug positions and animations
    public void update(boolean touch) {
        // Vertical movement
        ySecond -= ySpeedSecond;
        // Together with the subtraction above, the second track rises 8 px and the third 5 px per
        // call, while xSecond and xThird stay fixed.
        yThird -= ySpeedThird;


        tickCount++;

        // tickCount was just incremented, so this branch runs on every call while the count is
        // positive, and the frame advances once per update.
        if (tickCount > 0) {
            // Cycle frames
            frameIndex++;
            if (frameIndex >= 3) frameIndex = 0;

            cycleIndex++;
            if (cycleIndex >= 5) cycleIndex = 0;

            // First bug reset
            if (xFirst <= resetXFirst) {
                xFirst = -bitmapFirst.getWidth();
                yFirst = startXFirst;
                resetXFirst = resetY + bitmapFirst.getHeight();
                yFirst = resetXFirst+1000;

            }

            // Second bug reset
            if (ySecond <= 0) {
                resetYSecond = resetY + bitmapSecond.getHeight();
                ySecond = resetYSecond + 1000;
            }

            // Third bug reset
            if (yThird <= 0) {
                resetYThird = resetY + bitmapThird.getHeight();
                yThird = resetYThird + 1000;
            }
        }



    }
}
