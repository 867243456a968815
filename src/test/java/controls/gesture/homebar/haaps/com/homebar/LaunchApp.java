package controls.gesture.homebar.haaps.com.homebar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): runs the app under Robolectric as a tap on its icon would, then prints what
 * the launcher activity's screen shows and the activity it hands on to. Not part of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity, which then fails with a
        // NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println(launcher.getSimpleName() + " shows:\n" + describe(activity.getWindow().getDecorView()));
        // Null when the launcher starts nothing during setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("hands on to: " + (next == null ? "nothing" : next));
    }

    /** One line for each view with text below view: its id, text, on/off state and visibility. */
    static String describe(View view) {
        StringBuilder lines = new StringBuilder();
        if (view instanceof TextView) {
            // Views without an id skip the resource lookup, which throws for an id that has no
            // resource name.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ";
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " on" : " off") : "";
            String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
            // One line reads like '  Switch switch1 "Enable" off'; Button and Switch count as
            // TextView.
            lines.append("  ").append(view.getClass().getSimpleName()).append(' ').append(id)
                    .append('"').append(((TextView) view).getText()).append('"').append(state).append(visibility).append('\n');
        }
        // Children are visited in order, depth first, so lines follow the layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lines.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return lines.toString();
    }
}
