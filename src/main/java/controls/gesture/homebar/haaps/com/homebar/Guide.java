/*
 * Shows a three-slide intro on top of AppIntro2, with one slide each for swiping up, right and
 * left on the pill, and goes to MainActivity when the user finishes or skips. Each SliderPage only
 * collects a slide's title, description, drawable and background colour. Those values are then
 * read back and passed to AppIntroFragment.newInstance in the order the slides should appear. No
 * state is kept beyond what the superclass holds.
 */
package controls.gesture.homebar.haaps.com.homebar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import controls.gesture.pie.navigation.homebar.R;

public class Guide  extends AppIntro2 {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each slide sets a title, description, image and background colour.
        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle("Swipe Up");
        sliderPage1.setDescription("swipe up on the pill to go Home");

        sliderPage1.setImageDrawable(R.drawable.swipe_up);
        // All three slides use the same colorPrimaryDark background, so only the title, text and
        // image tell them apart.
        sliderPage1.setBgColor(getResources().getColor(R.color.colorPrimaryDark));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle("Swipe Right");
        sliderPage2.setDescription("swipe right on the pill to open Recent Apps Menu");
        sliderPage2.setImageDrawable(R.drawable.swipe_right);
        sliderPage2.setBgColor(getResources().getColor(R.color.colorPrimaryDark));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle("Swipe Left");
        sliderPage3.setDescription("swipe left on the pill to go Back");
        sliderPage3.setImageDrawable(R.drawable.swipe_left);
        sliderPage3.setBgColor(getResources().getColor(R.color.colorPrimaryDark));




        // Slides appear in the order addSlide is called: up, right, then left.
        addSlide(AppIntroFragment.newInstance(sliderPage1.getTitle(), sliderPage1.getDescription(), sliderPage1.getImageDrawable(), sliderPage1.getBgColor()));
        addSlide(AppIntroFragment.newInstance(sliderPage2.getTitle(), sliderPage2.getDescription(), sliderPage2.getImageDrawable(), sliderPage2.getBgColor()));
        addSlide(AppIntroFragment.newInstance(sliderPage3.getTitle(), sliderPage3.getDescription(), sliderPage3.getImageDrawable(), sliderPage3.getBgColor()));





    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Done and skip both open MainActivity and then call finish, so the guide leaves the back
        // stack and pressing Back from MainActivity will not return to it.
        Intent intent = new Intent(Guide.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        Intent intent = new Intent(Guide.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        // Only the superclass behaviour runs, and no per-slide action is taken.
        super.onSlideChanged(oldFragment, newFragment);

    }

}
