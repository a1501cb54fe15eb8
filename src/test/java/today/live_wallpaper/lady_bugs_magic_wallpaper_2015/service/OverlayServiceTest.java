/*
 * Robolectric tests for Lady_Bugs_Magic_Service. With overlay permission, starting the service
 * adds one translucent window that lets touches through, and destroying the service removes it;
 * without permission nothing is added. Overlays are read from the views that Robolectric's
 * window-manager shadow records.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // The list is read again on each call, so a test sees each add and removal as it happens.
        return windowManager.getViews();
    }

    @Test
    public void withPermissionAddsAPassThroughOverlayUntilStopped() {
        ShadowSettings.setCanDrawOverlays(true);
        // create() is followed by startCommand with flags 0 and start id 1, as for a first start.
        ServiceController<Lady_Bugs_Magic_Service> controller = Robolectric.buildService(Lady_Bugs_Magic_Service.class).create().startCommand(0, 1);
        assertEquals(1, overlays().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays().get(0).getLayoutParams();
        // FLAG_NOT_TOUCHABLE passes touches to the windows below, so the overlay does not block
        // the screen it covers.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(PixelFormat.TRANSLUCENT, params.format);
        controller.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void withoutPermissionShowsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildService(Lady_Bugs_Magic_Service.class).create().startCommand(0, 1).destroy();
        assertTrue(overlays().isEmpty());
    }
}
