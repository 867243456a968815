// Stand-in for FancyButtons, which no registry here serves: a plain button with its word.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Plain Button here, unlike FancyButton, which reads its own attributes.
 */
public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
