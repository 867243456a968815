/*
 * Drives MainActivity under Robolectric through each button and the enable switch. It reads the
 * intents the activity starts from its shadow instead of running the other screens. The tests seed
 * the app's default shared preferences before launch to steer the enabled switch and the daily
 * banner count. AdManager keeps a static instance, so it is reset before each test so that ad
 * state cannot carry over.
 */
package controls.gesture.homebar.haaps.com.homebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import controls.gesture.homebar.haaps.com.homebar.service.OverlayShowingService;
import controls.gesture.pie.navigation.homebar.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Web store page for the app's package. The rate and share tests expect it verbatim.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=controls.gesture.pie.navigation.homebar";

    /**
     * Taken from the same application the activities use, so values committed here are what they
     * read on launch.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void newAdManager() {
        // AdManager.instance is static and outlives a single test, so it is set back to null
        // before each one.
        AdManager.instance = null;
    }

    private static MainActivity launch() {
        // setup runs create, start, resume and making the window visible before returning the
        // activity, so views and listeners are ready.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Reads the intent the click started from the activity's shadow. A null result would make
        // the callers' checks fail with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        // Compares class names of the explicit target component. It throws if the intent is null
        // or has no component.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** The switch follows "enabled" and starts the service with show true, then false. */
    @Test
    public void switchStartsServiceWithShowAndFollowsEnabled() {
        MainActivity activity = launch();
        Switch switch1 = activity.findViewById(R.id.switch1);
        // On a first launch no enabled flag is stored, so the switch starts off and labelled
        // Enable.
        assertFalse(switch1.isChecked());
        assertEquals("Enable", switch1.getText().toString());

        // setChecked fires the change listener just as a tap would, so this toggle reaches the
        // activity's handler.
        switch1.setChecked(true);
        Intent show = shadowOf(activity).getNextStartedService();
        assertEquals(OverlayShowingService.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getBooleanExtra("show", false));
        assertEquals("Disable", switch1.getText().toString());
        switch1.setChecked(false);
        // The first start was already taken from the shadow, so this read yields the one sent by
        // the second toggle.
        assertFalse(shadowOf(activity).getNextStartedService().getBooleanExtra("show", true));
        assertEquals("Enable", switch1.getText().toString());

        // commit writes synchronously, so the relaunched activity reads enabled as true.
        prefs.edit().putBoolean("enabled", true).commit();
        Switch relaunched = launch().findViewById(R.id.switch1);
        assertTrue(relaunched.isChecked());
        assertEquals("Disable", relaunched.getText().toString());
    }

    /** Without a loaded interstitial the settings open at once and a load starts; with one, they open when it closes. */
    @Test
    public void settingsButtonOpensPreferencesAroundTheInterstitial() {
        MainActivity activity = launch();
        // Forcing adLoaded false sends the click down the no-ad path, so the settings open at
        // once.
        AdManager.getInstance().adLoaded = false;
        assertOpens(PrefrenceActivity.class, click(activity, R.id.btn_videos));

        // Idling the main looper runs the posted load callback. The test expects that callback to
        // mark the interstitial as loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance().adLoaded);
        assertOpens(PrefrenceActivity.class, click(activity, R.id.btn_videos));
        // With an ad loaded, showing it reports closed straight away and the settings open then.
        // The flag is expected to be cleared by this.
        assertFalse(AdManager.getInstance().adLoaded);
    }

    /** About opens AboutActivity, which shows the app's name. */
    @Test
    public void aboutButtonOpensAboutScreen() {
        Intent about = click(launch(), R.id.btn_folders);
        assertOpens(AboutActivity.class, about);
        // Building AboutActivity from the captured intent inflates its layout, so its text can be
        // read.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(LaunchApp.describe(screen.getWindow().getDecorView()).contains("\"HomeBar\""));
    }

    /** The store app's market link, and the web store where no app takes it. */
    @Test
    public void rateOpensMarketOrWebStore() {
        MainActivity activity = launch();
        // With checkActivities on, startActivity fails for intents that no activity resolves, so
        // the rate button must pick a target that exists.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Only the web link resolves at first, so the click is expected to open the store page.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
        assertEquals(STORE_URL, click(activity, R.id.btn_rate).getDataString());

        String market = "market://details?id=controls.gesture.pie.navigation.homebar";
        // Once the market link resolves as well, it is expected to be chosen over the web page.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
        assertEquals(market, click(activity, R.id.btn_rate).getDataString());
    }

    private static void handle(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "some.store";
        app.activityInfo.name = "some.store.Details";
        // Registers a fake store activity for exactly this intent with the package manager shadow,
        // so resolution succeeds for it alone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** A chooser titled invite_via with the app name and store URL. */
    @Test
    public void shareOpensChooserWithText() {
        Intent chooser = click(launch(), R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Invite via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the share intent under EXTRA_INTENT. Its text ends with the same store
        // page used by the rate test.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try HomeBar, a gesture bar for Home, Back and Recents: " + STORE_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The tutorial button opens the guide. */
    @Test
    public void tutorialOpensGuide() {
        assertOpens(Guide.class, click(launch(), R.id.btn_tutorial));
    }

    /** A new day resets the count, and the banner loads, shows and counts one. */
    @Test
    public void bannerShowsAndCountsOnANewDay() {
        // A stored day other than today with a count of 4 is expected to end as a count of 1, not
        // 5. That shows the count restarted before the banner load was counted.
        prefs.edit().putString("date", "01-Jan-2000").putInt("number", 4).commit();
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(1, prefs.getInt("number", 0));
    }

    /** The fifth load on one day is refused. */
    @Test
    public void bannerRefusedAfterFourLoadsToday() {
        // Today formatted as day, short month name and four-digit year in the default locale. With
        // 4 loads already stored for it, the banner must stay gone and the count unchanged.
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        prefs.edit().putString("date", today).putInt("number", 4).commit();
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(4, prefs.getInt("number", 0));
    }
}
