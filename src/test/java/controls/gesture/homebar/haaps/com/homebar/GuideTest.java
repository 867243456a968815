/*
 * Builds the intro guide under Robolectric and checks its slides and first screen. It then presses
 * the pager's Done button and reads which activity was started.
 */
package controls.gesture.homebar.haaps.com.homebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** Three slides, the first one shown; Done opens MainActivity and finishes the guide. */
    @Test
    public void threeSlidesThenDoneOpensMainActivity() {
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        assertEquals(3, guide.getSlides().size());
        // describe lists every text view in the window, so the quoted title shows that the first
        // slide's text is on screen.
        assertTrue(LaunchApp.describe(guide.getWindow().getDecorView()).contains("\"Swipe Up\""));

        // The Done view's id comes from the AppIntro library's resources, not the app's R.
        guide.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
