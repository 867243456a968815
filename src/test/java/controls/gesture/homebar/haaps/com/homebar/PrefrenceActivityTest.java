/*
 * Seeds enabled as true, moves the alpha seek bar and taps a colour in PrefrenceActivity. It then
 * starts OverlayShowingService with an intent the screen sent, checking the stored values and the
 * bar's opacity end to end.
 */
package controls.gesture.homebar.haaps.com.homebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import controls.gesture.homebar.haaps.com.homebar.service.OverlayShowingService;
import controls.gesture.homebar.haaps.com.homebar.service.OverlayShowingServiceTest;
import controls.gesture.pie.navigation.homebar.R;

@RunWith(RobolectricTestRunner.class)
public class PrefrenceActivityTest {

    /** A changed setting is stored, and the service, started with show = enabled, styles the bar from it. */
    @Test
    public void changedSettingIsStoredAndStylesTheShownBar() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("enabled", true).commit();
        PrefrenceActivity screen = Robolectric.buildActivity(PrefrenceActivity.class).setup().get();
        SeekBar alpha = screen.findViewById(R.id.alpha);
        // No alpha is stored yet, so the seek bar shows its fallback of 1 from bindSeekBar.
        assertEquals(1, alpha.getProgress());

        // setProgress fires onProgressChanged, which stores the value and starts the service with
        // the current enabled flag.
        alpha.setProgress(60);
        assertEquals(60, prefs.getInt("alpha", 0));
        ((ViewGroup) screen.findViewById(R.id.colors)).getChildAt(1).performClick();
        // The stored value is the swatch's background ColorDrawable colour, alpha byte included.
        assertEquals(0xFF2196F3, prefs.getInt("color", 0));
        // Several starts were sent, one per change. Only the show extra of the next one is
        // checked, and it mirrors enabled.
        Intent start = shadowOf(screen).getNextStartedService();
        assertTrue(start.getBooleanExtra("show", false));

        OverlayShowingService service = Robolectric.buildService(OverlayShowingService.class, start).create().startCommand(0, 1).get();
        ImageView bar = OverlayShowingServiceTest.bar(service);
        // The test expects the stored alpha of 60 to come out as 0.6 on the bar, just as 50 gives
        // 0.5 in the service test.
        assertEquals(0.6f, bar.getAlpha(), 0.001f);
    }
}
