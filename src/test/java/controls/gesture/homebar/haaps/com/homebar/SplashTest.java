/*
 * Walks Splash through its permission flow under Robolectric. Both switches start off and the
 * launch button hidden, and toggling each switch opens the matching system settings screen. Once
 * both grants are faked, a pause and resume reveals the button, and pressing it is expected to
 * store default settings, open the guide and finish. A second launch, with first_run now stored,
 * goes straight to MainActivity.
 */
package controls.gesture.homebar.haaps.com.homebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import controls.gesture.pie.navigation.homebar.R;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Switches mirror the grants and open their screens; Launch shows with both grants;
     * then the splash hands straight on to MainActivity. */
    @Test
    public void switchesFollowGrantsLaunchOpensGuideThenMainActivity() {
        // The controller is kept so the test can later drive pause and resume on the same
        // instance.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        Switch overlay = splash.findViewById(R.id.overlay);
        Switch accessibility = splash.findViewById(R.id.notifySwitch);
        View launch = splash.findViewById(R.id.launchBtn);
        assertFalse(overlay.isChecked());
        assertFalse(accessibility.isChecked());
        assertEquals(View.GONE, launch.getVisibility());
        // Without grants the splash stays open instead of handing on.
        assertFalse(splash.isFinishing());

        overlay.setChecked(true);
        Intent overlayScreen = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlayScreen.getAction());
        // The overlay permission screen is opened for this package alone, through a package: URI.
        assertEquals("package:" + splash.getPackageName(), overlayScreen.getDataString());
        accessibility.setChecked(true);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        grantBoth(splash);
        // The test expects the grants to be checked again on resume, so it cycles pause and resume
        // after faking them.
        controller.pause().resume();
        assertEquals(View.VISIBLE, launch.getVisibility());
        // Clears older started intents so the next read sees only the one from the launch click.
        shadowOf(splash).clearNextStartedActivities();
        launch.performClick();
        assertEquals(Guide.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        // The bar starts disabled. notify and vibrate default to on, and width and height take 13
        // and 45, the same values PrefrenceActivity falls back to.
        assertFalse(prefs.getBoolean("enabled", true));
        assertTrue(prefs.getBoolean("first_run", false));
        assertTrue(prefs.getBoolean("notify", false));
        assertTrue(prefs.getBoolean("vibrate", false));
        assertEquals(13, prefs.getInt("width", 0));
        assertEquals(45, prefs.getInt("height", 0));

        // A fresh Splash finds first_run stored and hands on to MainActivity instead of the guide.
        Splash relaunched = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(relaunched).getNextStartedActivity().getComponent().getClassName());
        assertTrue(relaunched.isFinishing());
    }

    private static void grantBoth(Splash splash) {
        // Makes Settings.canDrawOverlays report true for the app.
        ShadowSettings.setCanDrawOverlays(true);
        // The enabled accessibility services setting lists components as package/class. This entry
        // names OverlayShowingService in the app's own package.
        Settings.Secure.putString(splash.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                splash.getPackageName() + "/" + "controls.gesture.homebar.haaps.com.homebar.service.OverlayShowingService");
    }
}
