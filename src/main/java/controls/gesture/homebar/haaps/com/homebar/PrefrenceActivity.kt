package controls.gesture.homebar.haaps.com.homebar

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Switch
import controls.gesture.homebar.haaps.com.homebar.service.OverlayShowingService
import controls.gesture.pie.navigation.homebar.R

/**
 * Settings of the bar, stored under the keys and with the defaults that OverlayShowingService
 * reads. Each change is handed on to the service at once.
 */
class PrefrenceActivity : Activity() {

    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_preferences)

        // Must be set before the bind calls below, which read it; a lateinit read before that
        // throws.
        prefs = PreferenceManager.getDefaultSharedPreferences(this)

        bindSeekBar(R.id.width, "width", 13)
        bindSeekBar(R.id.height, "height", 45)
        bindSeekBar(R.id.alpha, "alpha", 1)
        bindSwitch(R.id.notify, "notify")
        bindSwitch(R.id.vibrate, "vibrate")

        // Each colour to pick from is drawn in its own colour, which is the value stored.
        val colors = findViewById<ViewGroup>(R.id.colors)
        for (i in 0 until colors.childCount) {
            val colorButton = colors.getChildAt(i)
            // Every child of colors needs a plain ColorDrawable background, or a tap throws
            // ClassCastException.
            colorButton.setOnClickListener { save(prefs.edit().putInt("color", (colorButton.background as ColorDrawable).color)) }
        }
    }

    private fun bindSeekBar(id: Int, key: String, default: Int) {
        val seekBar = findViewById<SeekBar>(id)
        // Set before the listener is attached, so showing the stored value neither saves it nor
        // starts the service.
        seekBar.progress = prefs.getInt(key, default)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so progress set from code is saved and sent to the service too.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = save(prefs.edit().putInt(key, progress))
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun bindSwitch(id: Int, key: String) {
        val switch = findViewById<Switch>(id)
        // Loaded before the listener, as with the seek bars; a switch never stored counts as on.
        switch.isChecked = prefs.getBoolean(key, true)
        switch.setOnCheckedChangeListener { _, isChecked -> save(prefs.edit().putBoolean(key, isChecked)) }
    }

    /**
     * Stores the change and asks the service to apply it, keeping the bar shown or hidden as
     * "enabled" says.
     */
    private fun save(editor: SharedPreferences.Editor) {
        // apply updates the in-memory values at once, so the read below already sees this change.
        editor.apply()
        val intent = Intent(this, OverlayShowingService::class.java)
        // enabled defaults to false, so a settings change alone never shows the bar.
        intent.putExtra("show", prefs.getBoolean("enabled", false))
        startService(intent)
    }
}
