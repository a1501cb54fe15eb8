/*
 * Holds one entry of the downloaded app list in plain fields with accessors and does no parsing or
 * checks. The icon link and version number can only be set, while the name, saved icon path and
 * store link can also be read back.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit;

/**
 * One app of the downloaded ad list. localIconPath is the saved copy of the icon at iconLink.
 */
public class AdItem {
    private String appName;
    private String iconLink;
    private String localIconPath;
    private String storeLink;
    private int versionNumber;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public void setStoreLink(String storeLink) {
        this.storeLink = storeLink;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
