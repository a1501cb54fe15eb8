/*
 * Builds the screen from activity_exit and wires its yes and no buttons. Only when
 * HomeScreenActivity.isExitShown() is true does it fill exit_apps from the two files AdDownloader
 * saved. showExitApps reads the saved app list, turns each number in the exit list into an index
 * into main_ads and inflates one exit_app_item per valid index, in the exit list's order. An error
 * reading or parsing either file is printed. It then leaves the list empty or holding only the
 * rows added before the error, and the buttons still work.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.HomeScreenActivity;
import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.R;

/**
 * Asks whether to leave the app. Yes returns RESULT_OK; no or back returns without it. Once the
 * exit list has been downloaded, the apps whose positions in the app list it names are shown too,
 * each opening its store link.
 */
public class ExitActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only path that sets a result; no and back finish with the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With the flag unset the files are not read at all, so the list stays empty even when
        // both files exist.
        if (HomeScreenActivity.isExitShown()) {
            try {
                showExitApps();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The exit list holds positions in the app list, separated by anything but digits. */
    private void showExitApps() throws IOException, JSONException {
        File dir = AdDownloader.cacheDir();
        JSONArray ads = new JSONObject(read(new File(dir, AdDownloader.ADS_FILE))).getJSONArray("main_ads");
        LinearLayout apps = findViewById(R.id.exit_apps);
        // Splitting "1, 7, 0" on runs of non-digits gives "1", "7" and "0"; text that starts with
        // a non-digit yields an empty first piece, which the check below skips.
        for (String number : read(new File(dir, AdDownloader.EXIT_FILE)).split("\\D+")) {
            // With two apps, 7 is skipped; a number given twice shows the same app twice.
            if (number.isEmpty() || Integer.parseInt(number) >= ads.length()) {
                continue;
            }
            JSONObject ad = ads.getJSONObject(Integer.parseInt(number));
            View item = getLayoutInflater().inflate(R.layout.exit_app_item, apps, false);
            ((TextView) item.findViewById(R.id.exit_app_name)).setText(ad.getString(HomeScreenActivity.appNameKey));
            String iconPath = ad.optString(HomeScreenActivity.localIconPathKey, null);
            // Without a saved icon the row keeps the layout's own image.
            if (iconPath != null) {
                ((ImageView) item.findViewById(R.id.exit_app_icon)).setImageURI(Uri.fromFile(new File(iconPath)));
            }
            // Parsed once per row and captured final by the row's click listener.
            final Uri storeLink = Uri.parse(ad.getString(HomeScreenActivity.playStoreLinkKey));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, storeLink));
                }
            });
            apps.addView(item);
        }
    }

    /**
     * Reads the whole file and decodes it as UTF-8.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
