package today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit;

/**
 * Told by AdDownloader, on its own thread, when each download has been saved.
 */
public interface AdDownloadListener {
    void onAdsDownloaded();

    void onExitAdsReady();
}
