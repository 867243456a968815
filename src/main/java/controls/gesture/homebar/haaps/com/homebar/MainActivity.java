/*
 * Builds the main screen: a switch that starts OverlayShowingService with a "show" extra, five
 * buttons handled by one click listener, and a banner ad. The helpers share preferences through
 * PreferenceHolder's static fields and reset them before each use. Banner gating uses two keys,
 * "date" and "number". resetDailyCountIfNewDay must run before shouldShowAd so that a new day
 * zeroes the count and stores today's date, and each banner callback adds one to the count. The
 * btn_videos path goes through showAdThenPreferences, which uses AdManager's shared interstitial
 * when it has loaded.
 */
package controls.gesture.homebar.haaps.com.homebar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import controls.gesture.homebar.haaps.com.homebar.service.OverlayShowingService;
import controls.gesture.pie.navigation.homebar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

/** The entry point of the app. Holds the overlay switch and the menu buttons, and shows a banner ad
 * a limited number of times per day.
 */
public final class MainActivity extends AppCompatActivity {

    private final void showAdThenPreferences() {
        try {
            if (AdManager.getInstance().adLoaded) {
                AdManager adManager = AdManager.getInstance();
                InterstitialAd ad = adManager.getLoadedAd();
                // When adLoaded is set, a listener is attached and ad.a() is called.
                // PrefrenceActivity then opens only from the listener's c() callback, which also
                // clears adLoaded. Otherwise a new load starts and PrefrenceActivity opens at
                // once.
                ad.a(new AdListener() {
                    @Override
                    public void c() {
                        Intent intent = new Intent(MainActivity.this, PrefrenceActivity.class);
                        MainActivity.this.startActivity(intent);
                        AdManager.getInstance().adLoaded = false;
                    }
                });
                ad.a();
            } else {
                if (!AdManager.getInstance().adLoaded) {
                    AdManager.getInstance().loadAd(this);
                }

                Intent intent = new Intent(this, PrefrenceActivity.class);
                startActivity(intent);
            }

        } catch (Exception e) {
        }
    }

    /**
     * The web store page serves as the share link and as the fallback when nothing handles the
     * market: URI.
     */
    private final String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=" + this.getPackageName();
    }

    /**
     * Reads "number" (0 if absent), adds one and saves the result with apply(); for example, a
     * stored 2 becomes 3. It is called only from the banner listener in onCreate.
     */
    private final void incrementLaunchCount() {
        PreferenceHolder.setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        SharedPreferences prefs = PreferenceHolder.getPreferences();

        PreferenceHolder.setEditor(prefs.edit());

        int number = prefs.getInt("number", 0);
        int newNumber = number + 1;
        SharedPreferences.Editor editor = PreferenceHolder.getEditor();

        editor.putInt("number", newNumber);

        editor.apply();
    }

    /**
     * Returns true only when the count is below 4 and the stored date equals today: a count of 3
     * with today's date gives true, and 4 gives false. A missing date falls back to the pattern
     * text itself, which never matches a formatted date, so a date must already be stored.
     */
    private final boolean shouldShowAd() {
        PreferenceHolder.setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        SharedPreferences prefs = PreferenceHolder.getPreferences();

        PreferenceHolder.setEditor(prefs.edit());
        Date date = Calendar.getInstance().getTime();
        // Both date helpers use this same pattern, so the stored string and today's string can be
        // compared with equals.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        boolean show = false;
        String currentDate = dateFormat.format(date);

        if (prefs.getInt("number", 0) < 4) {
            if (prefs.getString("date", "dd-MMM-yyyy").equals(currentDate)) {
                show = true;
            }
        }

        return show;
    }

    private final void resetDailyCountIfNewDay() {
        PreferenceHolder.setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        SharedPreferences prefs = PreferenceHolder.getPreferences();

        PreferenceHolder.setEditor(prefs.edit());
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDate = dateFormat.format(date);

        // On the first run or on a new day the count returns to 0 and today's date is stored. On
        // the same day nothing is written.
        if (!prefs.getString("date", "dd-MMM-yyyy").equals(currentDate)) {
            SharedPreferences.Editor editor = PreferenceHolder.getEditor();

            editor.putInt("number", 0);

            editor.putString("date", currentDate);

            editor.apply();
        }

    }

    public final void openAboutActivity() {
        Intent intent = new Intent(this, AboutActivity.class);
        this.startActivity(intent);
    }

    public final void openGuide() {
        Intent intent = new Intent(this, Guide.class);
        this.startActivity(intent);
    }

    public final void rateApp() {
        // Tries the store app through a market: URI first. If no activity can handle it, the same
        // listing opens through its https URL.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", uri);

        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(this.getStoreUrl()));
            this.startActivity(intent);
        }

    }

    public final void shareApp() {
        Intent intent = new Intent();
        String shareFormat = this.getString(R.string.share_text);
        // share_text is a format string that takes the app name and the store URL as its two
        // arguments.
        String text = String.format(shareFormat, this.getString(R.string.app_name), this.getStoreUrl());
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", this.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        this.startActivity(Intent.createChooser(intent, this.getString(R.string.invite_via)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        final Switch switch1 = (Switch)this.findViewById(R.id.switch1);
        FancyButton videosButton = (FancyButton)this.findViewById(R.id.btn_videos);
        FancyButton folderButton = (FancyButton)this.findViewById(R.id.btn_folders);
        FancyButton shareButton = (FancyButton)this.findViewById(R.id.btn_share);
        FancyButton rateButton = (FancyButton)this.findViewById(R.id.btn_rate);
        FancyButton btn_tutorial = (FancyButton)this.findViewById(R.id.btn_tutorial);
        SharedPreferences switchPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The switch label and state follow the stored "enabled" flag, which is false when absent.
        // They are set before the change listener is attached, so this setup does not start the
        // service.
        if (!switchPrefs.getBoolean("enabled", false)) {
            switch1.setText("Enable");
            switch1.setChecked(false);
        }

        if (switchPrefs.getBoolean("enabled", false)) {
            switch1.setText("Disable");
            switch1.setChecked(true);
        }

        try {
            // Starts loading the shared interstitial only when none is marked loaded, so an ad
            // loaded earlier is kept for the btn_videos press.
            if (!AdManager.getInstance().adLoaded) {
                AdManager.getInstance().loadAd(this);
            }
        } catch (Exception e) {
        }

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    switch1.setText("Enable");

                    try {
                        Intent intent = new Intent(MainActivity.this, OverlayShowingService.class);
                        // The service receives "show" as false here and as true in the other
                        // branch, on every toggle.
                        intent.putExtra("show", false);
                        MainActivity.this.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    switch1.setText("Disable");

                    try {
                        Intent intent = new Intent(MainActivity.this, OverlayShowingService.class);
                        intent.putExtra("show", true);
                        MainActivity.this.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // One listener serves all five buttons and picks the action by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                switch(view.getId()) {
                    case R.id.btn_videos:
                        MainActivity.this.showAdThenPreferences();
                        break;
                    case R.id.btn_rate:
                        MainActivity.this.rateApp();
                        break;
                    case R.id.btn_share:
                        MainActivity.this.shareApp();
                        break;
                    case R.id.btn_folders:
                        MainActivity.this.openAboutActivity();
                        break;
                    case R.id.btn_tutorial:
                        // This is the last case, so it needs no break.
                        MainActivity.this.openGuide();
                }

            }
        };
        videosButton.setOnClickListener(onClickListener);
        rateButton.setOnClickListener(onClickListener);
        shareButton.setOnClickListener(onClickListener);
        folderButton.setOnClickListener(onClickListener);
        btn_tutorial.setOnClickListener(onClickListener);

        try {
            // Runs before shouldShowAd so that a new day resets the count and stores the date that
            // shouldShowAd compares with.
            this.resetDailyCountIfNewDay();
            if (this.shouldShowAd()) {
                final AdView adView = (AdView)this.findViewById(R.id.adView);
                AdRequest adRequest = (new AdRequest.Builder()).b("YOUR_TEST_DEVICE_ID").a();
                // The view is made visible and the count goes up only when the listener's a()
                // callback runs, so a request for which a() never runs leaves the daily count
                // unchanged.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        adView.setVisibility(View.VISIBLE);
                        MainActivity.this.incrementLaunchCount();
                    }
                });
                adView.a(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
