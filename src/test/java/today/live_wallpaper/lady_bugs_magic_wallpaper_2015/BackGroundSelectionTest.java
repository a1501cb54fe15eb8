/*
 * Robolectric checks on the background picker. It must offer six pages with a visible indicator. A
 * tap on the current page's picture must store the choice in BackgroundIds, return result code 2
 * with the drawable under imageId, and finish. JUnit makes a new instance per test method, so the
 * field gives each test a fresh activity.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackGroundSelectionTest {
    private final BackGroundSelection selection = Robolectric.buildActivity(BackGroundSelection.class).setup().get();

    @Test
    public void showsSixPagesWithTheIndicator() {
        assertEquals(6, selection.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, selection.findViewById(R.id.indicator).getVisibility());
    }

    /** Turns to the page and taps its picture, as a user does. */
    static void tapPage(BackGroundSelection selection, int item) {
        selection.viewPager.setCurrentItem(item, false);
        // Lets the pager lay out its pages after the page change, before the current one is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < selection.viewPager.getChildCount(); i++) {
            View page = selection.viewPager.getChildAt(i);
            // The current page's left edge equals the pager's scroll; for page 1 of width w both
            // are w, so the neighbouring pages the pager keeps as children are passed over.
            if (page.getLeft() == selection.viewPager.getScrollX()) {
                page.findViewById(R.id.flag).performClick();
            }
        }
    }

    @Test
    public void tappingAPageStoresItAndReturnsResultTwo() {
        tapPage(selection, 1);
        assertEquals(1, BackgroundIds.backgroundIndex);
        assertEquals(R.drawable.bg_1, BackgroundIds.backgroundResId);
        assertEquals(2, shadowOf(selection).getResultCode());
        assertEquals(R.drawable.bg_1, shadowOf(selection).getResultIntent().getIntExtra("imageId", 0));
        assertTrue(selection.isFinishing());
    }
}
