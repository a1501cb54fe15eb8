/*
 * Robolectric tests for the wallpaper's preference screen: picking an insect count, and the rate
 * dialog shown on back. The activity is a field initializer and JUnit creates a new test-class
 * instance per test, so each test starts from a freshly set-up activity.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Lady_Bugs_Magic_Wallpaper_Settings settings =
            Robolectric.buildActivity(Lady_Bugs_Magic_Wallpaper_Settings.class).setup().get();

    @Test
    public void pickingAnInsectCountStoresItAndLabelsTheSummary() {
        // List row 0 is the insect-count preference; clicking it opens its choice dialog.
        shadowOf(settings.getListView()).performItemClick(0);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Position 2 is the choice stored as "10" and labelled "Many".
        list.getListView().performItemClick(null, 2, 2);
        list.dismiss(); // the dismiss ListPreference posts to the dialog's decor view
        // Idling runs the posted dismiss work before the stored value and the summary are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10", PreferenceManager.getDefaultSharedPreferences(settings).getString("insects_number", null));
        assertEquals("Number of insects: Many", settings.findPreference("insects_number").getSummary().toString());
    }

    @Test
    public void rateDialogComesBackUntilNoThanks() {
        settings.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_remaindeme).performClick();
        assertTrue(settings.isFinishing());
        // Because the default is true, this passes whether remind-me stored true or left the key
        // unset; either way the dialog is offered again on the next back.
        assertTrue(settings.getSharedPreferences("rate_dailog_", 0).getBoolean("rate_freference", true));

        Lady_Bugs_Magic_Wallpaper_Settings again = Robolectric.buildActivity(Lady_Bugs_Magic_Wallpaper_Settings.class).setup().get();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_nothanks).performClick();
        assertFalse(again.getSharedPreferences("rate_dailog_", 0).getBoolean("rate_freference", true));

        // Clearing the latest dialog means the null check below proves that no rate dialog
        // appeared once no-thanks had stored false.
        ShadowDialog.reset();
        Lady_Bugs_Magic_Wallpaper_Settings last = Robolectric.buildActivity(Lady_Bugs_Magic_Wallpaper_Settings.class).setup().get();
        last.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(last.isFinishing());
    }
}
