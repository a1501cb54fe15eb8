/*
 * Holds a shared background drawable id and index in static fields.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

class BackgroundIds {
	static int backgroundResId = R.drawable.bg_2;
	static int backgroundIndex = 0;
}
