package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * A single bug that moves up and to the left, loops from below the screen and cycles through three
 * frames.
 */
class LeftBugSprite {

    Resources resources;
    private Bitmap bitmap;
    private float startX;
    private float x;
    private float y;

    private float fallSpeed; // vertical (Y) speed
    private float horizontalSpeed; // horizontal (X) speed

    private int resetY;

    private int[] frames = {
            R.drawable.ic_bug_l1,
            R.drawable.ic_bug_l2,
            R.drawable.ic_bug_l3,

    };
    private int frameIndex = 0;
    private int frameCount = 0;



    /**
     * This is the constructor for the LeftBugSprite
     *
     * @param res    : We pass the Resources object so we can load images.
     * @param xStart : Where it should start X-wise.
     * @param ySize  : how it uses the screen height (for the reset position).
     */


    LeftBugSprite(Resources res, int xStart, int ySize) {
        resources = res;

        // Get the first drawable image (as a base for scaling)
        Drawable base = resources.getDrawable(frames[0]);
        Bitmap baseBmp = toBitmap(base);

        // Randomize bug appearance
        Random random = new Random();

        // Movement speeds
        fallSpeed = 8f;
        horizontalSpeed = 6f;

        // Randomize size for scatter effect (scaling)
        float scale = random.nextFloat() * 0.5f;
        // nextFloat()*0.5 lies in [0, 0.5). Values of 0.1 or less become 0.3, so a 200 px frame is
        // drawn at 60 px or somewhere between 20 and 100 px.
        if (scale <= 0.1) scale = 0.3f;

        int width = (int) (baseBmp.getWidth() * scale);
        int height = (int) (baseBmp.getHeight() * scale);

        // Safety fallback if scale too small
        if (width == 0 || height == 0) {
            // This is reached only when the base image is so small that scaling rounds a side to
            // 0.
            width = baseBmp.getWidth() / 3;
            height = baseBmp.getHeight() / 3;
        }

        bitmap = Bitmap.createScaledBitmap(baseBmp, width, height, true);

        // Position setup
        startX = xStart;
        x = startX;
        // update moves up and wraps at -height, so the first update already moves the bug to
        // resetY.
        y = -bitmap.getHeight(); // Start above the screen

        // The bug restarts one bitmap height below the bottom edge, fully off screen.
        resetY = ySize + bitmap.getHeight();
    }

    /**
     * Convert any Drawable into a Bitmap so we can use canvas.drawBitmap().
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
     * Update the bug position and frame animation.
     */
    void update() {
        // --- Vertical movement (upward) ---
        y -= fallSpeed; // High value = faster movement

        // --- Horizontal drift ---
        x -=horizontalSpeed ;

        // --- Looping logic ---
        if (y <= -bitmap.getHeight()) {
            // Reset to the bottom when it goes offscreen
            y = resetY;
            // x returns to startX together with y, so every loop follows the same diagonal.
            x = startX;

        }

        // Frame animation (update flapping image every tick)
        frameCount++;
        // frameCount only grows, so this check always passes and the frame advances on every
        // update.
        if (frameCount > 0) {
            frameIndex++;
            if (frameIndex >= 3)
                frameIndex = 0;
        }
    }

    /**
     * Draw the bug on canvas.
     */
    void draw(Canvas canvas) {
        // Grab current drawable for flapping animation
        Drawable drawable = resources.getDrawable(frames[frameIndex]);
        Bitmap frameBmp = Bitmap.createScaledBitmap(toBitmap(drawable), bitmap.getWidth(), bitmap.getHeight(), true);


        // Rotating -30 and then +390 gives a net 360, which leaves the canvas at its original
        // angle. The bitmap is drawn 100 px left of and above (x, y).
        canvas.rotate(-30);
        canvas.drawBitmap(frameBmp, x -100, y-100, null);
        canvas.rotate(360+30);
         // restore canvas rotation

    }
}
