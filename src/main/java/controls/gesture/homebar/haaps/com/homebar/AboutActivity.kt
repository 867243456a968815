package controls.gesture.homebar.haaps.com.homebar

import android.app.Activity
import android.os.Bundle
import controls.gesture.pie.navigation.homebar.R

/**
 * Shows the app's name and what it does.
 */
class AboutActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // Activity demands super.onCreate here; leaving it out throws SuperNotCalledException.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)
    }
}
