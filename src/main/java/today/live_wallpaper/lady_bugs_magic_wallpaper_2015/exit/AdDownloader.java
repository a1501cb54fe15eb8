/*
 * Everything runs on one background thread that start() creates. The thread fetches the app list,
 * saves each entry's icon, writes the list with the icons' local paths added, and only then
 * fetches and saves the exit list unchanged. onAdsDownloaded follows the list file's rename and
 * onExitAdsReady the exit file's rename. Any exception ends the thread, so a failed list means no
 * callback and no exit fetch. fetch holds a whole response in memory, and save writes it to a side
 * file before renaming it over the target.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit;

import android.content.Context;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.HomeScreenActivity;

/**
 * Downloads the app list and the exit list into the cache folder beside HomeScreenActivity's
 * adsFilePath. Each app icon is saved there and its path recorded under localIconPathKey. A file
 * is only replaced once its download is complete, so a failure keeps the cache as it was.
 */
public class AdDownloader {
    /**
     * ExitActivity1 reads both names inside cacheDir(), so renaming one moves where both the
     * writer and the reader look.
     */
    static final String ADS_FILE = "mainAds.txt";
    static final String EXIT_FILE = "mainExitNumbers.txt";

    /**
     * Both callbacks run on the download thread, not the main thread.
     */
    private final AdDownloadListener listener;

    public AdDownloader(Context context, AdDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Made anew on each call from the external storage root; save creates the folder on its first
     * write.
     */
    static File cacheDir() {
        return new File(Environment.getExternalStorageDirectory(), ".CreativeCurve");
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadAds();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Returning here skips both callbacks and never fetches the exit list.
                    return;
                }
                listener.onAdsDownloaded();
                try {
                    // The exit list is stored as raw bytes; only ExitActivity1 interprets its
                    // contents.
                    save(fetch(HomeScreenActivity.exitNumbersUrl), new File(cacheDir(), EXIT_FILE));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                listener.onExitAdsReady();
            }
        }).start();
    }

    private void downloadAds() throws IOException, JSONException {
        // The body is decoded as UTF-8 JSON; a missing "main_ads" array throws JSONException and
        // ends the thread in start().
        JSONObject list = new JSONObject(new String(fetch(HomeScreenActivity.allAppsUrl), StandardCharsets.UTF_8));
        JSONArray ads = list.getJSONArray("main_ads");
        File dir = cacheDir();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            // Entries that are not objects or have no icon link stay in the list as they are, with
            // no icon saved.
            String iconLink = ad == null ? null : ad.optString(HomeScreenActivity.appIconLinkKey, null);
            if (iconLink == null) {
                continue;
            }
            // The icon is named by list position, so the third entry's icon is icon_2.png.
            File icon = new File(dir, "icon_" + i + ".png");
            try {
                save(fetch(iconLink), icon);
                ad.put(HomeScreenActivity.localIconPathKey, icon.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Written after the loop, so every recorded path names an icon already renamed into place.
        // toString re-serialises the parsed JSON, so the file's text can differ from the download.
        save(list.toString().getBytes(StandardCharsets.UTF_8), new File(dir, ADS_FILE));
    }

    private static byte[] fetch(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // Ten seconds for connecting and for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, such as 404, becomes an IOException, which callers handle
            // like a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + link);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success and on every exception.
            connection.disconnect();
        }
    }

    private static void save(byte[] data, File file) throws IOException {
        File dir = file.getParentFile();
        // The isDirectory check comes first because mkdirs returns false for a folder that already
        // exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The target is touched only by the rename, so a write that fails leaves the previous file
        // in place.
        File part = new File(dir, file.getName() + ".part");
        OutputStream out = new FileOutputStream(part);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot replace " + file);
        }
    }
}
