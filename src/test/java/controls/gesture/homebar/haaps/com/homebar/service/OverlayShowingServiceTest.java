/*
 * Runs OverlayShowingService under Robolectric at xhdpi density and finds its bar among the
 * windows added to the window manager. It checks show and hide, the bar's size and style, the
 * notification, each swipe's global action with vibration, and the start at boot. The helpers
 * windows and bar are public so other tests can reach the bar. Swipes are synthesized touch
 * sequences sent straight to the bar view, with main-looper time advanced between them.
 */
package controls.gesture.homebar.haaps.com.homebar.service;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import controls.gesture.homebar.haaps.com.homebar.MainActivity;
import controls.gesture.pie.navigation.homebar.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class OverlayShowingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The overlay windows that the service has added to the window manager. */
    public static List<View> windows(OverlayShowingService service) {
        // Shadow.extract gives the Robolectric shadow of the service's window manager, which
        // records the views added and still present.
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Only views of type TYPE_APPLICATION_OVERLAY count, so windows of any other type the
        // service adds are left out.
        return windowManager.getViews().stream()
                .filter(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                .collect(Collectors.toList());
    }

    public static ImageView bar(OverlayShowingService service) {
        // Expects the first overlay window to be a ViewGroup whose first child is the bar. With no
        // overlay window, get(0) throws IndexOutOfBoundsException.
        return (ImageView) ((ViewGroup) windows(service).get(0)).getChildAt(0);
    }

    /** MainActivity's switch shows the styled bar at the bottom centre, then hides it. */
    @Test
    public void showAddsStyledBarAndHideRemovesIt() {
        // Values are stored before launch, so the service reads them when it builds the bar.
        prefs.edit().putInt("width", 20).putInt("height", 100).putInt("alpha", 50).putInt("color", Color.BLUE).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch switch1 = activity.findViewById(R.id.switch1);
        switch1.setChecked(true);
        ServiceController<OverlayShowingService> controller =
                Robolectric.buildService(OverlayShowingService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        OverlayShowingService service = controller.get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        assertEquals(1, windows(service).size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows(service).get(0).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue(prefs.getBoolean("enabled", false));
        // Notification id 105 is the one expected to be posted while the bar is shown.
        assertNotNull(shadowOf(notifications).getNotification(105));
        ImageView bar = bar(service);
        // The stored width 20 is expected as a minimum height of 40 pixels, and the stored height
        // 100 as a minimum width of 200. Each is doubled by the xhdpi density.
        assertEquals(40, bar.getMinimumHeight());
        assertEquals(200, bar.getMinimumWidth());
        assertEquals(0.5f, bar.getAlpha(), 0.001f);
        // The background is a GradientDrawable whose solid colour carries the stored colour.
        assertEquals(Color.BLUE, ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor());

        // notify is turned off before hiding, and the notification is expected to be gone
        // afterwards.
        prefs.edit().putBoolean("notify", false).commit();
        switch1.setChecked(false);
        // withIntent swaps the intent on the same running service, and start id 2 delivers the
        // hide request to it.
        controller.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        assertTrue(windows(service).isEmpty());
        assertFalse(prefs.getBoolean("enabled", true));
        assertNull(shadowOf(notifications).getNotification(105));
    }

    /** Up, left and right swipes each perform one action; down and a swipe while busy none. */
    @Test
    public void swipesPerformHomeBackAndRecentsOnce() {
        Intent show = new Intent(app, OverlayShowingService.class).putExtra("show", true);
        OverlayShowingService service = Robolectric.buildService(OverlayShowingService.class, show).create().startCommand(0, 1).get();
        View bar = bar(service);
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);

        swipe(bar, 0, -200);
        // Nothing has stored vibrate yet, and the first swipe is expected to vibrate for 50 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(vibrator).isVibrating());
        // This left swipe comes with no looper time passed since the up swipe, so only HOME is
        // recorded.
        swipe(bar, -200, 0);
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME), shadowOf(service).getGlobalActionsPerformed());

        prefs.edit().putBoolean("vibrate", false).commit();
        // Advancing 500 ms of main-looper time ends the vibration and the busy period, so the next
        // swipe counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shadowOf(vibrator).isVibrating());
        swipe(bar, -200, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A mostly horizontal swipe to the right with a small downward part is expected to give
        // RECENTS.
        swipe(bar, 200, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A downward swipe is expected to add nothing to the list.
        swipe(bar, 0, 200);
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK, GLOBAL_ACTION_RECENTS), shadowOf(service).getGlobalActionsPerformed());
        // vibrate was stored false before these swipes, so none of them left the vibrator running.
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    private static void swipe(View bar, float dx, float dy) {
        // Down at (300, 300), a move to the end point 10 ms later and up there at 20 ms. All three
        // share one down time, as a single gesture needs.
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 300, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    /** BOOT_COMPLETED, delivered through the manifest's receiver, starts the service to show the bar. */
    @Test
    public void bootStartsServiceWithShow() {
        // The broadcast reaches receivers the manifest registers, and idling the main looper lets
        // them run before the started service is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OverlayShowingService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("show", false));
    }
}
