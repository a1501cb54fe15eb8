/*
 * Settings screen for the wallpaper, built from a preference XML plus a custom layout that also
 * holds a banner ad. It listens to the default shared preferences to keep the insect-count summary
 * in sync with the stored value. Clicks on the background and sharing entries go to a selection
 * activity or a share chooser. Back is intercepted to show a rating dialog until the user declines
 * it, a choice remembered in a separate preferences file. The change listener registered in
 * onCreate is removed in onDestroy.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Lady_Bugs_Magic_Wallpaper_Settings extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Assigned in onCreate before the first updateInsectsSummary call, which writes its summary.
     */
    private ListPreference insectsPreference;
    Preference backgroundPreference;

    Pictext_Preference sharingPreference;

    /**
     * Name of the private preferences file that holds only the rating flag, apart from the default
     * preferences that hold the wallpaper settings.
     */
    public final String ratePrefsName = "rate_dailog_";
    SharedPreferences sharedPreferences;

    /**
     * Kept as a field so the click and cancel listeners created in onBackPressed can dismiss it.
     */
    public Dialog rateDialog;


    /**
     * Maps the stored count to a label: "10" gives many, "7" normal, "3" few. Any other string
     * leaves the label empty, so the summary is the prefix followed by ": " alone, and a null
     * argument throws at the equals call.
     */
    private void updateInsectsSummary(String insectsNumber) {
        String summary = "";
        if (insectsNumber.equals("10"))
            summary = getString(R.string.insects_number_many);
        else if (insectsNumber.equals("7"))
            summary = getString(R.string.insects_number_normal);
        else if (insectsNumber.equals("3"))
            summary = getString(R.string.insects_number_few);
        insectsPreference.setSummary(getString(R.string.insects_number_summary_prefix) + ": " + summary);
    }

    /**
     * The body is the prefix string joined directly to the content string, with no separator
     * added. The chooser is titled with this activity's title, so the user picks the target app
     * each time.
     */
    private void shareApp() {
        final String title = getString(R.string.share_title);
        final String textPrefix = getString(R.string.share_text_prefix);
        final String url = getString(R.string.share_text_content);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, textPrefix + url);
        startActivity(Intent.createChooser(shareIntent, getTitle()));
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The dialog appears while "rate_freference" is true, which is the default when it was never
     * written; once it is false, Back falls through to the normal behaviour. Every exit from the
     * dialog dismisses it and finishes this activity: rate, remind later, no thanks, and cancel.
     * Only "no thanks" clears the flag, so any other choice brings the dialog back on a later
     * visit.
     */
    public void onBackPressed() {
        // This file is separate from the default preferences.
        sharedPreferences = getSharedPreferences(ratePrefsName, MODE_PRIVATE);
        boolean isShowed = sharedPreferences.getBoolean("rate_freference", true);
        if (isShowed) {
            rateDialog = new Dialog(this);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.rate_dialog);
            // The window sizes to the layout's content, uses a custom animation style and is
            // centred horizontally.
            rateDialog.getWindow().getAttributes().width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            rateDialog.getWindow().getAttributes().height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
            rateDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            rateDialog.setCancelable(true);
            rateDialog.setCanceledOnTouchOutside(true);

            // The listeners below assume all three ids exist in R.layout.rate_dialog.
            ImageView rate = rateDialog.findViewById(R.id.rate_rateus);
            TextView remindLater = rateDialog.findViewById(R.id.rate_remaindeme);
            TextView noThanks = rateDialog.findViewById(R.id.rate_nothanks);

            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app's store listing by its package id, then closes both the dialog
                    // and the settings screen.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=today.live_wallpaper.lady_bugs_magic_wallpaper_2015");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    rateDialog.dismiss();
                    Lady_Bugs_Magic_Wallpaper_Settings.this.finish();
                }
            });
            remindLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateDialog.dismiss();
                    Lady_Bugs_Magic_Wallpaper_Settings.this.finish();
                }
            });
            noThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing false here is what stops the dialog on later Back presses; apply()
                    // saves in the background while finish() proceeds.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("rate_freference", false);
                    editor.apply();
                    rateDialog.dismiss();
                    Lady_Bugs_Magic_Wallpaper_Settings.this.finish();
                }
            });
            // Cancel covers Back and touches outside the dialog, both enabled above, so leaving
            // either way also closes the settings screen.
            rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                rateDialog.dismiss();
                    Lady_Bugs_Magic_Wallpaper_Settings.this.finish();
                }
            });
            rateDialog.show();
        } else super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference XML is loaded first, then the custom layout that holds the ad view looked
        // up below.
        addPreferencesFromResource(R.xml.lady_bugs_magic_wallpaper_setting);
        setContentView(R.layout.main_list_preferences);

        AdView adview = findViewById(R.id.adView);
        // Two devices are registered for test ads, one given inline and one read from a string
        // resource.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.device_id))
                .build();
        adview.loadAd(adRequest);

        // The ad is requested regardless of connectivity; with no network the view is only hidden,
        // and this check runs once, at creation.
        if (!isNetworkAvailable()) {
            adview.setVisibility(View.GONE);
        }

        // The text and icon fields of the sharing entry are set directly on the object right after
        // lookup.
        sharingPreference = (Pictext_Preference) findPreference("sharing");
        sharingPreference.setOnPreferenceClickListener(this);
        sharingPreference.text = getResources().getString(R.string.paper_share_to);
        sharingPreference.iconResId = R.mipmap.icon;

        insectsPreference = (ListPreference) findPreference("insects_number");

        // Registering on the default preferences lets onSharedPreferenceChanged refresh the
        // summary when the list value changes; "3" is used when nothing is stored yet.
        SharedPreferences shared = PreferenceManager
                .getDefaultSharedPreferences(this);
        shared.registerOnSharedPreferenceChangeListener(this);
        updateInsectsSummary(shared.getString("insects_number", "3"));

        backgroundPreference = findPreference("back_ground");
        backgroundPreference.setOnPreferenceClickListener(this);

    }

    @Override
    protected void onDestroy() {

        // Unregisters the listener registered in onCreate, so the preferences stop calling back
        // into this activity once it is destroyed.
        SharedPreferences shared = PreferenceManager
                .getDefaultSharedPreferences(this);
        shared.unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The background entry opens BackGroundSelection with request code 2, and the sharing entry
     * opens the share chooser. Returning false reports the click as not consumed.
     */
    @Override
    public boolean onPreferenceClick(Preference pref) {


        if (pref.equals(backgroundPreference)) {
            Intent intent = new Intent(this, BackGroundSelection.class);
            startActivityForResult(intent, 2);
        }
        if (pref == sharingPreference) {             shareApp();        }

        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Other keys are ignored. The new value is read from the ListPreference itself, not from
        // the SharedPreferences argument.
        if (key.equals("insects_number"))
            updateInsectsSummary(insectsPreference.getValue());
    }

}
