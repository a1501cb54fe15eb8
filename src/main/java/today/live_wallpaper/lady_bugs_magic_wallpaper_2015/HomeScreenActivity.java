/*
 * Runs the fullscreen home screen, which has a bouncing start button, a grid of six promoted apps
 * and a native ad popup. onCreate initialises the Mobile Ads SDK. It then calls initViews, which
 * wires the popup and starts the first native ad load. After that, loadAppList fills the grid from
 * a cached JSON file on external storage, or from the built-in titles and links, and starts an
 * AdDownloader when a network is up. The downloader's listener re-reads the cache and rebinds the
 * grid. Storage permission gates the downloader and the start button. Request code 1 only starts
 * the download; code 2 also opens LunchSettings. Back goes to ExitActivity1, but closes the popup
 * first when it is open.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.ads.AdLoader;
import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit.AdDownloadListener;
import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit.AdDownloader;
import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit.AdItem;
import today.live_wallpaper.lady_bugs_magic_wallpaper_2015.exit.ExitActivity1;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Build.VERSION.SDK_INT;

public class HomeScreenActivity extends Activity {
    public static String allAppsUrl = "https://ads.example/lists/all_apps.txt";
    public static String exitNumbersUrl = "https://ads.example/lists/main_exit_numbers.txt";

    //Json keys of the ad list entries
    public static String appNameKey = "app_name_curve";
    public static String playStoreLinkKey ="app_play_store_link_curve";
    public static String appIconLinkKey ="app_icon_link_curve";
    public static String versionNumberKey = "version_number_curve";
    /**
     * Only this key is optional in parseAds: when it is missing, that entry is still added, with
     * no local icon path.
     */
    public static String localIconPathKey ="local_path_for_app_icon_curve";

    /**
     * Set by the download listener's onExitAdsReady and read through isExitShown; being static, it
     * outlives any one instance of this activity within the process.
     */
    static boolean exitAdShown = false;
    AdDownloader adDownloader;

    AdDownloadListener downloadListener;
    /**
     * JSON text read from the ads file by loadAppList; it stays null when neither storage
     * permission is granted, which selects the built-in list.
     */
    String cachedAdsJson;
    /**
     * Created anew each time requestStoragePermission takes its rationale branch; both of its
     * buttons dismiss it.
     */
    Dialog permissionDialog;

    Animation scaleAnimation;
    FrameLayout adPlaceholder;
    ImageView popUpImage;
    private TextView adHintView;
    /**
     * Set by the first successful native ad load and not cleared when the popup closes, so a later
     * open renders whichever ad nativeAd holds then.
     */
    boolean adLoaded;
    RelativeLayout popupContainer;
    private LinearLayout popupButton;
    /**
     * Latest loaded native ad, replaced on every successful load and rendered by the popup button.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Built once from the external storage root when the activity is constructed; every
     * readCachedAds call reads this path.
     */
    String adsFilePath = Environment.getExternalStorageDirectory() + "/.CreativeCurve/mainAds.txt";
    /**
     * Entries bound to grid slots by index; parseAds results replace the whole list rather than
     * merging into it.
     */
    ArrayList<AdItem> adList;
    /**
     * Paired with nameViewIds by index, so element i of each gives the icon and title views of
     * slot i; their length sets how many holders loadAppList builds.
     */
    int[] imageViewIds = new int[]{R.id.iapp1,R.id.iapp2,R.id.iapp3,R.id.iapp4,R.id.iapp5,R.id.iapp6};
    int[] nameViewIds  = new int[]{R.id.app1n,R.id.app2n,R.id.app3n,R.id.app4n,R.id.app5n,R.id.app6n};
    /**
     * Fallback store links, matched to appTitles by index; loadAppList loops over
     * appTitles.length, so this array must be at least as long.
     */
    String[] storeLinks = new String[]{
            "market://details?id=com.creativecurve_hairstylephotoeditor",
            "market://details?id=com.top.lovelivewallpaper",
            "market://details?id=com.teluguphotoeditor",
            "market://details?id=com.creativecurve_phototextcollage",
            "market://details?id=com.creativecurve_nameartcreator",
            "market://details?id=today.live_wallpaper.twins_photo_editor"
    };
    String [] appTitles = new String[] {
            "Smart Hair Style-Photo Editor",
            "Birthday - Photo Frames,Greetings,cake with name",
            "Photo Decorator Editor",
            "Photo Text Photo Collage",
            "Name Art Creator",
            "Twins Photo Editor"
    };
    ArrayList<AppViewHolder> appViewHolders = new ArrayList< >();
    /**
     * Makes a second tap on the popup button do nothing while the popup is open; the close button
     * and the back key clear it.
     */
    private boolean popupShown = false;

    /**
     * Returns the ad's icon as a bitmap, or null when the ad has no icon or the icon has no
     * drawable; loadNativeAd uses null to choose the animated fallback image.
     */
    private Bitmap loadAdBitmap(UnifiedNativeAd ad) {
        NativeAd.Image image = ad.getIcon();
        if (image == null)
            return null;
        Drawable icon = image.getDrawable();
        if (icon == null)
            return null;
        return ((BitmapDrawable) icon).getBitmap();
    }
    /**
     * Expects an object holding a "main_ads" array, where each entry has a name, an icon link, a
     * store link and an integer version. Any JSONException ends parsing and returns the entries
     * built so far. For example, if the second of three entries lacks a version, only the first is
     * returned. A missing array gives an empty list.
     */
    private ArrayList<AdItem> parseAds(String jsonData){
        ArrayList<AdItem> ads = new ArrayList<>();
        JSONObject jObject  = null;
        try {
            jObject = new JSONObject(jsonData);
            if(jObject!=JSONObject.NULL) {
                JSONArray array = jObject.getJSONArray("main_ads");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj != JSONObject.NULL) {
                            AdItem item = new AdItem();
                            item.setAppName(obj.getString(appNameKey));
                            item.setIconLink(obj.getString(appIconLinkKey));
                            // The inner try lets an entry without a local icon path go on to the
                            // remaining fields instead of aborting the whole parse.
                            try {
                                String iconPath  = obj.getString(localIconPathKey);
                                if(iconPath!=null)
                                    item.setLocalIconPath(iconPath);
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            item.setStoreLink(obj.getString(playStoreLinkKey));
                            item.setVersionNumber(obj.getInt(versionNumberKey));
                            ads.add(item);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }
    /**
     * When no rationale is needed for either permission, the request goes straight to the system
     * and also asks for CAMERA. Otherwise a custom dialog explains the need, and its Continue
     * button asks for the two storage permissions. requestCode passes through to
     * onRequestPermissionsResult: 1 comes from loadAppList, 2 from the start button.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission(final int requestCode) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
        } else {
            this.permissionDialog = new Dialog(this);
            // Window.FEATURE_NO_TITLE must be set before setContentView.
            this.permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.permissionDialog.setContentView(R.layout.permissions_dialog);
            TextView notNowButton = this.permissionDialog.findViewById(R.id.notnow);
            TextView dialogText = this.permissionDialog.findViewById(R.id.dialogtext);
            dialogText.setText("To Get Photos from your device, allow " + getString(R.string.app_name) + " to Access photos");
            TextView continueButton = this.permissionDialog.findViewById(R.id.continue1);
            notNowButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });
            continueButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(HomeScreenActivity.this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, requestCode);
                    permissionDialog.dismiss();
                }
            });
            this.permissionDialog.show();
        }
    }
    /**
     * Attaches each asset view of the inflated template to adView and fills it from nativeAd.
     * Optional assets that are null are hidden. Most use INVISIBLE, which keeps the layout's
     * spacing; the icon uses GONE. setNativeAd is called only after every view is filled, so the
     * SDK registers the completed view.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        // When the media view adds an image child, that child is set to adjust its bounds, so its
        // height follows the image's aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }

            }

            @Override
            public void onChildViewRemoved(View view, View child) { }
        });

        adView.setMediaView(mediaView);
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        // Closing empties the placeholder, hides the popup, clears popupShown and requests a fresh
        // ad. The popup button, hidden when the popup opened, comes back only when that new ad
        // loads.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adPlaceholder.removeAllViews();
                popupContainer.setVisibility(View.GONE);
                popupShown = false;
                loadNativeAd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController videoController = nativeAd.getVideoController();

        // Registers lifecycle callbacks when the ad has a video asset.
        if (videoController.hasVideoContent()) {
            // The callback only calls through to the default onVideoEnd, so video playback changes
            // nothing else on this screen.
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
    /**
     * Static accessor that lets other classes read exitAdShown.
     */
    public static boolean isExitShown() {
        return exitAdShown;
    }

    /**
     * 222 matches the request made in onBackPressed. RESULT_OK from the exit screen finishes this
     * activity; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222){
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; it always opens the exit screen and waits for
        // its result.
        startActivityForResult(new Intent(getApplicationContext(),ExitActivity1.class),222);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_screen);
        // The SDK is initialised with the app id before initViews starts the first native ad load.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        initViews();

        // Runs before getInstance is used at the end of onCreate.
        AdLoader.ensureInstance();
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.btn_bounce1);
        final ImageView startBtn = findViewById(R.id.start_main);
        startBtn.startAnimation(scale);

        startBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    Intent intent;
                        // From API 23 on, both storage permissions are checked at run time. If
                        // either is missing, the request uses code 2, and
                        // onRequestPermissionsResult opens LunchSettings once both are granted.
                        // Older versions grant them at install, so the screen opens at once.
                        if (SDK_INT >= Build.VERSION_CODES.M) {
                            if ( ActivityCompat.checkSelfPermission(HomeScreenActivity.this, READ_EXTERNAL_STORAGE) !=
                                    PackageManager.PERMISSION_GRANTED ||
                                    ActivityCompat.checkSelfPermission(HomeScreenActivity.this, WRITE_EXTERNAL_STORAGE) !=
                                            PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(2);
                            } else {
                                intent = new Intent(getApplicationContext(), LunchSettings.class);
                                startActivity(intent);
                            }
                        } else {
                            intent = new Intent(getApplicationContext(), LunchSettings.class);
                            startActivity(intent);
                        }
            }

        });
        loadAppList();
        AdLoader.adHolder = AdLoader.getInstance().requestAd(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press is handled, so held-key repeats fall to the final
        // return false. An open popup takes priority and is closed, and a new ad is loaded.
        // Otherwise the default handling runs, which leads to onBackPressed and the exit screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(null!=popupContainer && popupContainer.getVisibility() == View.VISIBLE){
                loadNativeAd();
                adPlaceholder.removeAllViews();
                popupContainer.setVisibility(View.GONE);
                popupShown = false;
                return false;
            }

            return super.onKeyDown(keyCode, event);
        }


        // Keys other than back are reported as not handled here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1, from loadAppList, starts the downloader only when exactly two results arrive and
        // both are granted.
        if (requestCode == 1 &&
                grantResults.length == 2 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            adDownloader = new AdDownloader(getApplicationContext(), downloadListener);
            adDownloader.start();
        }
        // Code 2, from the start button, also opens LunchSettings on success. On denial the user
        // stays here, and the method returns without calling super.
        if (requestCode == 2) {

            if (grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                adDownloader = new AdDownloader(getApplicationContext(), downloadListener);
                adDownloader.start();

                Intent intent = new Intent(getApplicationContext(), LunchSettings.class);
                startActivity(intent);
            }

            return;
        }
        // Request codes other than 2 fall through to the default handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fills slots 0 to min(holders, adList size) minus one. With four cached entries, slots 4 and
     * 5 keep whatever they showed before. Built-in entries have no local icon path, so the icon
     * load fails, is caught, and the layout image stays.
     */
    private void bindAppViews(){
        for(int index = 0; index< appViewHolders.size();index++){
            AppViewHolder appViewHolder = appViewHolders.get(index);
            if(index <adList.size()){
                try {
                    Uri file = Uri.parse(adList.get(index).getLocalIconPath());
                    appViewHolder.icon.setImageURI(file);
                }catch (Exception e){

                }
                appViewHolder.title.setText(adList.get(index).getAppName());
                // The index is copied into a final local so the listener can capture it. The
                // listener reads adList when clicked, so after a rebind it opens the new list's
                // link.
                final int position = index;
                appViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The store link opens with ACTION_VIEW. A failure, such as no app
                            // able to handle the link, is caught and logged instead of crashing.
                            Uri uri = Uri.parse(adList.get(position).getStoreLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(intent);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

    }
    /**
     * Reports whether an active network is connected; this does not prove the download server can
     * be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Pairs the icon and title views of one grid slot.
     */
    private class AppViewHolder{
        ImageView icon;
        TextView title;
    }
    private void initViews(){
        popupButton = findViewById(R.id.popupButton);
        adPlaceholder = findViewById(R.id.popup_adplaceholder);
        popupContainer = findViewById(R.id.layoutContainer);
        // Set to repeat infinitely further down, before any loaded ad can start it on the popup
        // button.
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popUpImage = findViewById(R.id.popUpImageView);
        adHintView = findViewById(R.id.ad_hint);

        // The empty click listener makes the container consume taps, so they don't reach the views
        // beneath the popup.
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The popup starts hidden and is shown only by the popup button.
        popupContainer.setVisibility(View.INVISIBLE);

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening stops the pulse, hides and disables the button, and shows the container.
                // If an ad has loaded, the template is inflated, filled, and replaces the
                // placeholder's content; otherwise the container shows an empty placeholder.
                if (!popupShown) {
                    scaleAnimation.cancel();
                    scaleAnimation.reset();
                    popupButton.clearAnimation();
                    popupButton.setVisibility(View.GONE);
                    popupButton.setEnabled(false);
                    popupContainer.setVisibility(View.VISIBLE);
                    popupShown = true;
                    if (popupContainer.getVisibility() != View.VISIBLE)
                        return;
                    if (adLoaded) {
                        LayoutInflater inflater = getLayoutInflater();
                        View adView = inflater.inflate(R.layout.ad_unified_popup, null);
                        UnifiedNativeAdView unifiedNativeAdView = adView.findViewById(R.id.ad);
                        populateAdView(nativeAd, unifiedNativeAdView);
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adView);
                    }

                }
            }
        });
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        loadNativeAd();
    }

    /**
     * Each call sends a new request; initViews, the close button and the back key all call it. On
     * success, the ad icon becomes the popup image with the hint and pulse animation. Without an
     * icon, R.drawable.ad is shown and started, so that resource must be an animation list.
     * Failures are ignored, so after a close the button stays hidden until a later load succeeds.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                adLoaded = true;
                Bitmap adBitmap = loadAdBitmap(loadedAd);
                if (adBitmap != null) {
                    popUpImage.setImageBitmap(adBitmap);
                    adHintView.setVisibility(View.VISIBLE);
                    popupButton.startAnimation(scaleAnimation);
                } else {

                    popUpImage.setImageResource(R.drawable.ad);
                    popupButton.clearAnimation();
                    adHintView.setVisibility(View.GONE);
                    AnimationDrawable animationDrawable =(AnimationDrawable) popUpImage.getDrawable();
                    animationDrawable.start();
                }
                // The ad is stored before the button is re-enabled, so a tap always renders the
                // newest ad.
                nativeAd = loadedAd;
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);

            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        // The request marks the device id from resources as a test device.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build());

    }
    /**
     * Builds one holder per slot and reads the cache if either storage permission is held. It
     * falls back to the built-in apps when the cache is empty, then binds the grid. With a
     * network, it also sets up the download listener and either starts the downloader or asks for
     * permission. Holders are appended, so this runs once, from onCreate.
     */
    public void loadAppList(){
        for(int i =0 ;i< imageViewIds.length;i++){
            AppViewHolder appViewHolder = new AppViewHolder();
            appViewHolder.icon = findViewById(imageViewIds[i]);
            appViewHolder.title  = findViewById(nameViewIds[i]);
            appViewHolders.add(appViewHolder);
        }
        adList = new ArrayList<>();
        // Either permission is enough to try reading; readCachedAds returns an empty string when
        // the file doesn't exist.
        if((ActivityCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED)) {
            try {
                cachedAdsJson = readCachedAds();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        // Null or empty text selects the built-in six apps, which have names and store links but
        // no local icon path.
        if(null==cachedAdsJson || cachedAdsJson.length()<=0){
            for(int i =0 ;i< appTitles.length;i++){
                AdItem item = new AdItem();
                item.setAppName(appTitles[i]);
                item.setStoreLink(storeLinks[i]);
                adList.add(item);
            }
        }else{
            adList = parseAds(cachedAdsJson);
        }
        bindAppViews();


        if(isNetworkAvailable()) {
            // onAdsDownloaded hops to the UI thread and then waits 500 ms before re-reading the
            // file. An empty read keeps the current list; otherwise the grid is rebound from the
            // new JSON.
            downloadListener = new AdDownloadListener() {
                @Override
                public void onAdsDownloaded() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String json = null;
                                    try {
                                        json = readCachedAds();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    if (json != null && json.length() > 0) {
                                        adList = parseAds(json);
                                        bindAppViews();
                                    }
                                }
                            }, 500);

                        }
                    });
                }

                @Override
                public void onExitAdsReady() {
                    // Records, in the static flag, that the exit ads are ready; isExitShown
                    // reports it.
                    exitAdShown = true;
                }
            };

            // Permission is requested with code 1 only when both are missing; with either granted,
            // the downloader starts at once.
            if ( ActivityCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED ) {
                requestStoragePermission(1);
            } else {
                adDownloader = new AdDownloader(getApplicationContext(), downloadListener);
                adDownloader.start();
            }
        }
    }
    /**
     * Joins the file's lines with no separators, which is harmless for JSON because newlines there
     * are only whitespace. A missing file gives an empty string, and the reader is closed in
     * finally whether or not reading failed.
     */
    public String readCachedAds(){
        StringBuilder text = new StringBuilder();
        File file = new File(adsFilePath);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(text.length()>0)
                    text.delete(0,text.length()-1);
            } finally {
                if(null!=br) {
                    try {
                        br.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

}
