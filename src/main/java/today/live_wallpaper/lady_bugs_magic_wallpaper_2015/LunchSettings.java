/*
 * Runs the launcher screen with cards for settings, setting the live wallpaper, sharing and a
 * store link. On creation it loads an interstitial ad, builds a 60-second countdown and, when the
 * network is up, fills a native ad slot through AdLoader. The settings and set-as cards store a
 * pendingAction code and call showAdThenAction. That method either shows the interstitial, with
 * the action then run from the ad's close callback, or runs performPendingAction at once. Overlay
 * permission is checked on launch and again before opening settings, and onActivityResult reopens
 * settings once the permission has been granted.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.ads.AdLoader;

public class LunchSettings extends Activity {


	/**
	 * Static copies of the display width in pixels, filled in onCreate.
	 */
	public static int screenWidth;
	
	CardView settingsCard;
	CardView moreCard;
	CardView shareCard;
	CardView setAsCard;
	
	ImageView settingsIcon;
	ImageView moreIcon;
	ImageView setAsIcon;
	ImageView shareIcon;
	
	int widthPixels;
	public static int displayWidth;

	/**
	 * These ad fields are static, so their values outlive a single activity instance and are
	 * shared by all of them.
	 */
	public static AdRequest adRequest;
	public static InterstitialAd interstitialAd;
	/**
	 * Set to true only when adTimer's 60-second run ends; every 50 ms tick sets it back to false.
	 */
	public static boolean adTimerFinished = false;
	public static int adShownCount = 0;
	public static CountDownTimer adTimer;
	/**
	 * 1 opens settings and 2 opens the live wallpaper screen; the click handlers set it just
	 * before calling showAdThenAction.
	 */
	private int pendingAction;

	/**
	 * Before API 23 this always returns true; otherwise a missing permission shows the explanation
	 * dialog and returns false.
	 */
	private boolean checkOverlayPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				showPermissionDialog();
				return false;
			}
		}
		return true;
	}

	/**
	 * The dialog cannot be dismissed by back or by tapping outside, so the user must choose Yes,
	 * which opens the overlay settings page for this package, or No.
	 */
	private void showPermissionDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("!Need Permission");
		alertDialogBuilder
				.setMessage(
						"To show bugs on your top screen you have to enable  Permit drawing over other apps Permission. Click yes to open settings!")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						openOverlaySettings();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(getApplicationContext(), "You have to set permission manually", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * The subject is the share title and the body joins the prefix and content strings, sent
	 * through a chooser titled with the activity title.
	 */
	private void shareApp() {
		String title = getString(R.string.share_title);
		String textPrefix = getString(R.string.share_text_prefix);
		String textContent = getString(R.string.share_text_content);
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, textPrefix + textContent);
		startActivity(Intent.createChooser(sharingIntent, getTitle()));
	}

	/**
	 * The callback is registered before the decision below. When its onAdClosed() runs, it counts a
	 * showing, restarts adTimer, requests again and then runs the pending action itself.
	 */
	private void showAdThenAction() {
		if (interstitialAd != null) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					adShownCount++;
					adTimer.start();
					interstitialAd.loadAd(new AdRequest.Builder()
							.addTestDevice(getString(R.string.device_id))
							.build());
					performPendingAction();
				}
			});
		}
		// An ad is shown on the first use, before any showing, or after a showing once the 60 s
		// timer has finished. For example, the first tap shows the ad, and closing it sets the
		// count to 1 and starts the timer. Taps within the next 60 s then skip the ad and run the
		// action at once.
		if ((!adTimerFinished && adShownCount == 0) || (adTimerFinished && adShownCount > 0)) {
			// With no ad object, this returns before the action runs.
			if (interstitialAd == null) {
				return;
			}
			// If the ad is shown, the action waits for onAdClosed; if it has not loaded, control
			// falls through to run the action immediately.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
				return;
			}
		}
		performPendingAction();
	}

	private void performPendingAction() {
		// pendingAction starts at 0, which hits default and does nothing.
		switch (pendingAction) {
			case 1:
				startActivity(new Intent(getApplicationContext(), Lady_Bugs_Magic_Wallpaper_Settings.class));
				break;
			case 2:
				try {
					Intent intent = new Intent();
					// Above API 16, the intent opens this app's own wallpaper service directly
					// through EXTRA_LIVE_WALLPAPER_COMPONENT; older versions get the generic
					// chooser.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
						intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						String packageName = Lady_Bugs_Magic_Wallpaper_service.class.getPackage().getName();
						String className = Lady_Bugs_Magic_Wallpaper_service.class.getCanonicalName();
						ComponentName component = new ComponentName(packageName, className);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
					} else {
						intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					}
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(this, "Error Setting Live Wallpaper", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	public void openOverlaySettings() {
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
		startActivity(intent);

	}
	/**
	 * The result comes back to onActivityResult with request code 10101; false tells the caller to
	 * stop for now.
	 */
	public boolean requestOverlayPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (!Settings.canDrawOverlays(this)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
			startActivityForResult(intent, 10101);
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 40 and 222 close this activity; 222 does so only on RESULT_OK.
		if (requestCode == 40) {
			finish();
		}
		if (requestCode == 222 && resultCode == RESULT_OK) {
			finish();
		}
		// Once the permission has been granted, settings opens directly, without the ad path that
		// a card tap goes through.
		if (requestCode == 10101) {
			if (Settings.canDrawOverlays(this)) {
				startActivity(new Intent(getApplicationContext(), Lady_Bugs_Magic_Wallpaper_Settings.class));
			}
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launch_activity);

		// The request is kept static and reused for the first interstitial load; later loads in
		// onAdClosed build their own request.
		adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice(getString(R.string.device_id))
				.build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
		interstitialAd.loadAd(adRequest);

		// 60000 ms total with 50 ms ticks. The timer is not started here, only in onAdClosed, so
		// adTimerFinished stays false until a full minute after an ad has closed.
		adTimer = new CountDownTimer(60000, 50) {
			@Override
			public void onTick(long millisUntilFinished) {
				adTimerFinished = false;
			}

			@Override
			public void onFinish() {
				adTimerFinished = true;
			}
		};

		CardView adCard = findViewById(R.id.half_ad);
		// Without a network the native ad card is hidden. Otherwise an ad that AdLoader has
		// already cached is shown, or a new one is requested.
		if (!AdLoader.isNetworkAvailable(getApplicationContext())) {
			adCard.setVisibility(View.GONE);
		} else {
			LinearLayout main = findViewById(R.id.main_linear);
			main.setBackgroundColor(getResources().getColor(R.color.white));

			AdLoader adLoader = AdLoader.getInstance();
			FrameLayout frameLayout = findViewById(R.id.frameLayout);
			TextView textView = findViewById(R.id.adload);
			if(AdLoader.adHolder!=null && AdLoader.adHolder.isLoaded()){
				adLoader.showAd(getApplicationContext(),frameLayout,textView,AdLoader.adHolder.getAd());
			}else {
				adLoader.requestAndShowAd(getApplicationContext(),frameLayout,textView);
			}
		}

		// permitAll lifts StrictMode's thread checks, so disk and network work on the main thread
		// is not flagged. GINGERBREAD is API 9.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The boolean result is not used; setup goes on whether or not the permission is present.
		checkOverlayPermission();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		widthPixels = displayMetrics.widthPixels;
		screenWidth = widthPixels;
		displayWidth = displayMetrics.widthPixels;

		settingsCard =findViewById(R.id.settings);
		setAsCard =findViewById(R.id.setas);
		shareCard =findViewById(R.id.share);
		moreCard=findViewById(R.id.more);
		
		settingsIcon=findViewById(R.id.settings1);
		setAsIcon =findViewById(R.id.setas1);
		shareIcon=findViewById(R.id.share1);
		moreIcon=findViewById(R.id.more1);

		setAsIcon.setImageResource(R.drawable.ic_settings_wallpaper);
		settingsIcon.setImageResource(R.drawable.ic_settings_settings);
		shareIcon.setImageResource(R.drawable.ic_settings_share);
		moreIcon.setImageResource(R.drawable.ic_settings_more);
		
		settingsCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the permission is missing, requestOverlayPermission has already opened the
				// system page and nothing else happens here.
				if (requestOverlayPermission()) {
					pendingAction = 1;
					showAdThenAction();
				}
			}
		});
		
		setAsCard.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("NewApi") public void onClick(View view)
			{
				// Unlike settings, setting the wallpaper needs no overlay permission.
				pendingAction = 2;
				showAdThenAction();
			}

		});
		shareCard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				shareApp();
			}
		});
		
		moreCard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Opens the developer's store page with ACTION_VIEW.
				Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		});
		
		
		
	}


}
