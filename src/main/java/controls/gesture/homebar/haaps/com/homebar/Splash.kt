/*
 * Walks the user through the two grants the gesture bar needs: the draw-over-other-apps permission
 * and an enabled accessibility service, with one switch for each. setupSwitches copies the current
 * grants into the switches and wires them to the matching system settings screens. If both grants
 * already hold, onCreate goes straight to MainActivity. Otherwise onResume re-reads the grants on
 * every return and shows the launch button only when both hold; that button seeds default
 * preferences once and opens Guide.
 */
package controls.gesture.homebar.haaps.com.homebar

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.Switch
import controls.gesture.pie.navigation.homebar.R

class Splash : Activity() {

    private lateinit var overlaySwitch: Switch

    private lateinit var notifySwitch: Switch

    private lateinit var launchButton: Button

    @TargetApi(Build.VERSION_CODES.M)
    fun requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")).also { intent -> startActivityForResult(intent, 0x111) }
        }
    }

    fun setupSwitches() {

        // Before Marshmallow the overlay switch keeps whatever checked state the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overlaySwitch.isChecked = Settings.canDrawOverlays(this)

            overlaySwitch.setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked && !Settings.canDrawOverlays(this)) {

                    requestOverlayPermission()

                }

                if (!Settings.canDrawOverlays(this)) {

                    return@setOnCheckedChangeListener
                }

                requestOverlayPermission()
            }
        }



        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of component names, null where
        // none was ever enabled. Matching on the package name alone means any of this package's
        // services counts.
        val accessibilityPackages = Settings.Secure.getString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: ""
        val thisPackageName = packageName
        notifySwitch.isChecked=accessibilityPackages.contains(thisPackageName)

        notifySwitch.setOnCheckedChangeListener{buttonView, isChecked ->

            if (isChecked) {
                // Only turning the switch on opens accessibility settings; the switch's shown
                // state is set again from the real grant in onResume.
                Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).also { intent -> startActivity(intent) }
            }

            if(!accessibilityPackages.contains(thisPackageName)){


            }

        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        launchButton.setOnClickListener{

            // Runs only while first_run is false or unset. resetPreferences sets it to true, so
            // after the first click later clicks do nothing.
            if(!prefs.getBoolean("first_run", false)){
                resetPreferences()
            val intent = Intent(this,Guide::class.java)
            startActivity(intent)
            finish()}
        }

        // onResume runs after onCreate and sets the visibility again from the current grants, so
        // this value holds only until then.
        launchButton.visibility= View.VISIBLE

    }

    /**
     * Seeds the service's settings. Width 13 and height 45 match the defaults
     * OverlayShowingService falls back to, and enabled starts false until the overlay is shown.
     */
    fun resetPreferences(){

        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putBoolean("enabled", false)
        editor.putBoolean("first_run", true)
        editor.putBoolean("notify", true)
        editor.putInt("width", 13)
        editor.putInt("height", 45)
        editor.putBoolean("vibrate", true)
        editor.apply()

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash)

        overlaySwitch = findViewById(R.id.overlay)

        notifySwitch = findViewById(R.id.notifySwitch)

        launchButton = findViewById(R.id.launchBtn)

        // Any exception here is swallowed and the splash simply stays on screen.
        try{

            setupSwitches()

            // With both grants already present the setup screen is skipped.
            if(overlaySwitch.isChecked && notifySwitch.isChecked){

            val intent = Intent(this,MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        }catch (e: Exception){}

    }

    override fun onResume() {

        super.onResume()

        val accessibilityPackages = Settings.Secure.getString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: ""

        val thisPackageName = packageName

        notifySwitch.isChecked=accessibilityPackages.contains(thisPackageName)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            overlaySwitch.isChecked = Settings.canDrawOverlays(this)
        }
        // Runs on every return from a settings screen, so the switches and the button follow
        // grants changed there.
        if(overlaySwitch.isChecked && notifySwitch.isChecked){

            launchButton.visibility=View.VISIBLE
        }else{

            launchButton.visibility=View.GONE
        }

        }

}
