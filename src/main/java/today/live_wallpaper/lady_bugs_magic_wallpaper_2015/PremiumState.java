/*
 * Holds a shared static premium-unlocked flag that starts as false.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

class PremiumState {
	static Boolean premiumUnlocked = false;
}
