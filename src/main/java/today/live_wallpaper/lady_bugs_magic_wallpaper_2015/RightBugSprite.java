package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * A bug that moves up and to the right on three vertical tracks with speeds 6, 3 and 1. The tracks
 * share one x, and only the yFirst track is drawn.
 */
class RightBugSprite {

    private Resources resources;
    private Bitmap bitmapFirst, bitmapSecond, bitmapThird;

    private float startX;
    private float x;
    private float yFirst;
    private float ySecond;
    private float yThird;

    private float speedFirst, speedSecond, speedThird; // vertical (Y) speed
    private float xSpeed; // horizontal (X) speed

    private int resetY;

    private int[] frames = {
            R.drawable.ic_bug_r1,
            R.drawable.ic_bug_r2,
            R.drawable.ic_bug_r1
    };

    private int frameIndexFirst = 0;
    private int frameIndexSecond = 0;
    private int frameIndexThird = 0;
    private int frameCount = 0;

    /**
     * Constructor for RightBugSprite
     *
     * @param res    : Resources to load images
     * @param xStart : Starting X position
     * @param ySize  : Screen height for reset
     */


    RightBugSprite(Resources res, int xStart, int ySize) {
        resources = res;

        // Get base image
        Drawable baseDrawable = resources.getDrawable(frames[0]);
        // Index [0] picks ic_bug_r1, so all three base bitmaps come from the same image.
        Drawable baseDrawableSecond = resources.getDrawable(new int[]{
                R.drawable.ic_bug_r1,
                R.drawable.ic_bug_r2,
                R.drawable.ic_bug_r3}[0]);
        Drawable baseDrawableThird = resources.getDrawable(new int[]{
                R.drawable.ic_bug_r1,
                R.drawable.ic_bug_r2,
                R.drawable.ic_bug_r3}[0]);

        Bitmap firstBmp = toBitmap(baseDrawable);
        Bitmap secondBmp = toBitmap(baseDrawableSecond);
        Bitmap thirdBmp = toBitmap(baseDrawableThird);

        // Randomize scale
        Random random = new Random();

        // Scale randomly
        float scale = random.nextFloat() * 0.5f;
        // The scale is 0.3 or lies in (0.1, 0.5), and all three bitmaps use the same value.
        if (scale <= 0.1) scale = 0.3f;
        System.out.println("lllllll  " + firstBmp);

        // Scale all bitmaps to the same random scale
        int wFirst = (int) (firstBmp.getWidth() * scale);
        int hFirst = (int) (firstBmp.getHeight() * scale);
        int wSecond = (int) (secondBmp.getWidth() * scale);
        int hSecond = (int) (secondBmp.getHeight() * scale);
        int wThird = (int) (thirdBmp.getWidth() * scale);
        int hThird = (int) (thirdBmp.getHeight() * scale);

        // Safety fallback
        if (wFirst == 0 || hFirst == 0) {
            wFirst = firstBmp.getWidth() / 3;
            hFirst = firstBmp.getHeight() / 3;
        }
        if (wSecond == 0 || hSecond == 0) {
            wSecond = secondBmp.getWidth() / 3;
            hSecond = secondBmp.getHeight() / 3;
        }
        if (wThird == 0 || hThird == 0) {
            wThird = thirdBmp.getWidth() / 3;
            hThird = thirdBmp.getHeight() / 3;
        }

        bitmapFirst = Bitmap.createScaledBitmap(firstBmp, wFirst, hFirst, true);
        bitmapSecond = Bitmap.createScaledBitmap(secondBmp, wSecond, hSecond, true);
        bitmapThird = Bitmap.createScaledBitmap(thirdBmp, wThird, hThird, true);

        // Vertical speeds
        speedFirst = 6F;   // fastest

        speedSecond = 3F; // medium
        speedThird = 1F; // slowest

        // Start X position
        startX = xStart/4.5f;
        // startX is a quarter and a half less than xStart; for example, 1080 gives 240.
        x = startX;

        // Start Y positions above top
        yFirst = -bitmapFirst.getHeight();

        // ySecond and yThird start at 0, while yFirst starts one height above the top. The first
        // update therefore wraps yFirst to resetY.
        resetY = ySize + bitmapFirst.getHeight();

        // Horizontal speed
        xSpeed = 6f;
        // xSpeed -= xSpeed - 5 leaves 5 for any start value of 1.5 or more, so 6 becomes 5.
        if (xSpeed >= 1.5) xSpeed -= xSpeed - 5f;
    }

    /**
     * Convert Drawable to Bitmap
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Update bug positions and animation
     */
    void update() {
        // Move bugs up
        yFirst -= speedFirst;
        // Each track moves its own y, but all tracks push the same shared x.
        ySecond -= speedSecond;
        yThird -= speedThird;
        x += xSpeed;

        // Reset if off screen
        if (yFirst <= -bitmapFirst.getHeight()) {
            // A wrap on any track sends the shared x back to startX, so the drawn bug also jumps
            // sideways when a slower track wraps.
            yFirst = resetY;
            x = startX;
        }
        if (ySecond <= -bitmapSecond.getHeight()) {
            ySecond = resetY;
            x = startX;
        }
        if (yThird <= -bitmapThird.getHeight()) {
            yThird = resetY;
            x = startX;
        }

        // Frame animation
        frameCount++;
        // Always true. All three indices advance together and stay equal. The frames array is r1,
        // r2, r1, so the drawn image alternates r1, r2, r1.
        if (frameCount > 0) {
            frameIndexFirst++;
            if (frameIndexFirst >= 3) frameIndexFirst = 0;

            frameIndexSecond++;
            if (frameIndexSecond >= 3) frameIndexSecond = 0;

            frameIndexThird++;
            if (frameIndexThird >= 3) frameIndexThird = 0;
        }
    }

    /**
     * Draw bug on canvas
     */
    void draw(Canvas canvas) {
        Drawable drawable = resources.getDrawable(frames[frameIndexFirst]);
        Bitmap frame = Bitmap.createScaledBitmap(toBitmap(drawable), bitmapFirst.getWidth(), bitmapFirst.getHeight(), true);
        // Each +40 is followed by +320 for a net 360, so the canvas ends at its original angle.
        // The bug is drawn 100 px left of and above (x, yFirst).
        canvas.rotate(40);

        canvas.drawBitmap(frame, x - 100, yFirst - 100, null);
        canvas.rotate(360-40);
        canvas.rotate(40);

        canvas.rotate(360-40);
        canvas.rotate(40);

        canvas.rotate(360-40);
    }
}
