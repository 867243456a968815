/*
 * Draws a coloured handle at the bottom of the screen as an overlay window and turns swipes on it
 * into system navigation through the accessibility service's global actions. onCreate builds the
 * handle, an ImageView inside a LinearLayout, from preferences and sets up a gesture detector.
 * onStartCommand adds or removes that layout through showOverlay and hideOverlay according to the
 * "show" extra. It then reapplies size, colour, alpha and notification state via
 * updateOverlayStyle. onTouch feeds touches to the detector, whose onScroll maps the swipe angle
 * to Recents, Back or Home, with the shared busy flag letting one action through per swipe.
 */
package controls.gesture.homebar.haaps.com.homebar.service

import android.accessibilityservice.AccessibilityService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Vibrator
import android.preference.PreferenceManager
import android.support.v4.app.NotificationCompat
import android.support.v4.view.GestureDetectorCompat
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import controls.gesture.homebar.haaps.com.homebar.MainActivity
import controls.gesture.pie.navigation.homebar.R

/**
 *
 * Service that handles all the incoming events notified by the ACCESSIBILITY.
 * If the settings changed, this service will also change the drawn overlay.
 */
class OverlayShowingService : AccessibilityService(),View.OnClickListener,View.OnTouchListener{

    private val logTag = "Motion"
    private var overlayView:View? = null
    /**
     * Handle size read in dp from preferences and turned into pixels in onCreate;
     * updateOverlayStyle recomputes the same values locally.
     */
    private var width:Int = 13
    private var height:Int = 45
    lateinit var gestureDetectorCompat:GestureDetectorCompat
    private lateinit var vibrator: Vibrator
    private var button: Button?=null
    private lateinit var imageView:ImageView
    private lateinit var layout:LinearLayout
    /**
     * Set when a swipe action fires and cleared by a delayed Handler post. onScroll is called many
     * times during a single drag, and this flag keeps it to one action per swipe.
     */
    var busy = false
    private lateinit var notificationManager:NotificationManager
    private lateinit var windowManager:WindowManager

    /**
     * Show a notification while this service is running.
     */
    private fun showNotification(channelId: String, notificationId: Int) {

        // Opens the main screen when the notification is clicked
        val contentIntent: PendingIntent = PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)

        // The notification goes away once it is clicked.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId)
                .setContentText("HomeBar is running, click notification to configure").setSmallIcon(R.drawable.drag_left)
                .setContentIntent(contentIntent).setAutoCancel(true)


        // Channels are required from Oreo on; creating a channel whose id already exists keeps the
        // existing one, so repeated calls add nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val name= "notificationcahnnel"
            val channel= NotificationChannel(channelId, name, importance)

            notificationManager.createNotificationChannel(channel)

        }


        val notification: Notification = builder.build() // Show the notification

        // Both callers pass id 105, so each call replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(notificationId, notification)
    }

    fun showOverlay(){

        try {

            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val editor = prefs.edit()
            editor.putBoolean("enabled", true)
            editor.apply()
            val windowType: Int
            // Oreo and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older releases
            // use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                windowType = WindowManager.LayoutParams.TYPE_PHONE
            }
            // Full width, content height, anchored bottom centre. FLAG_NOT_FOCUSABLE leaves key
            // input with the app underneath, and FLAG_NOT_TOUCH_MODAL passes touches outside this
            // window through to it.
            val params = WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT)
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            params.x = 0
            params.y = 0
            windowManager.addView(layout, params)

            // Here a missing notify key means no notification, while updateOverlayStyle treats a
            // missing key as true.
            if (prefs.getBoolean("notify", false)) {
                showNotification("HomeBar", 105)
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    fun updateOverlayStyle(){

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        var width = prefs.getInt("width", 13).toFloat()
        val r = resources
        width = width * r.displayMetrics.density
        val widthPx = width.toInt()
        var height = prefs.getInt("height", 45).toFloat()
        height = height * r.displayMetrics.density
        val heightPx = height.toInt()
        // The width preference sets the minimum height and the height preference sets the minimum
        // width. With the defaults at density 2.0, the handle is at least 90px wide and 26px tall.
        imageView.minimumHeight = widthPx
        imageView.minimumWidth = heightPx

        // Stored as a percentage: 80 gives 0.8, and the default of 1 gives 0.01.
        val alpha = prefs.getInt("alpha", 1).toFloat() / 100
        imageView.alpha = alpha

        (imageView.background as GradientDrawable).setColor(prefs.getInt("color", Color.parseColor("#FF4081")))

        if(prefs.getBoolean("notify",true)){

            showNotification("HomeBar",105)
        }

        if(!prefs.getBoolean("notify",true)){

            // cancelAll clears every notification this app posted, not only id 105.
            notificationManager.cancelAll()
        }
    }

    fun hideOverlay(){

        try{

            val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
            editor.putBoolean("enabled", false)
            editor.apply()
            // removeView throws if the layout is not attached, for example when a hide arrives
            // twice; that exception is caught and printed.
            windowManager.removeView(layout)
        }catch(e : Exception){

            e.printStackTrace()
        }
    }

    override fun onAccessibilityEvent(accessibilityEvent: AccessibilityEvent) {

        //All events should be ignored
    }

    override fun onInterrupt() {

        //Called when interrupted
    }

    override fun onClick(v: View) {

        performGlobalAction(GLOBAL_ACTION_BACK)
    }


    override fun onCreate() {
        super.onCreate()

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        val r = resources
        val dm = r.displayMetrics

        width = prefs.getInt("width", 13)
        height = prefs.getInt("height", 45)
        height = (height * dm.density).toInt()
        width = (width * dm.density).toInt()

        imageView = ImageView(this)
        imageView.minimumHeight = width
        imageView.minimumWidth = height

        // The round background and its colour are applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.background = getDrawable(R.drawable.round)
            (imageView.background as GradientDrawable).setColor(prefs.getInt("color", Color.parseColor("#FF4081")))
        }

        val alpha = prefs.getInt("alpha", 1).toFloat() / 100
        imageView.alpha = alpha
        imageView.setOnClickListener(this)
        imageView.setOnTouchListener(this)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layout = LinearLayout(this)
        layout.layoutParams = params
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER

        layout.addView(imageView)

        gestureDetectorCompat = GestureDetectorCompat(this, object : GestureDetector.SimpleOnGestureListener() {

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {

                // Handler() binds to the current thread's looper; touch callbacks arrive on the
                // main thread, so the later reset of busy runs there too.
                val handler = Handler()
                // The y difference is taken as start minus end, so upward counts as positive. A
                // finger moving right gives about 0°, up about 90°, left about ±180° and down
                // about -90°, measured from the gesture's first down event e1.
                val angle = Math.toDegrees(Math.atan2((e1.y - e2.y).toDouble(), (e2.x - e1.x).toDouble())).toFloat()
                                // A rightward finger movement opens Recents, whatever the log text
                                // says.
                                if (angle > -45 && angle <= 45) {
                        //Right to Left
                        Log.d(logTag, "Right to Left swipe performed")
                        if (!busy) {

                            busy = true
                       performGlobalAction(GLOBAL_ACTION_RECENTS)

                        if (prefs.getBoolean("vibrate", true)) {
                            vibrator.vibrate(50)
                        }

                        //Bounce back in once the slide-out animation is over
                        YoYo.with(Techniques.SlideOutRight)
                                .duration(300)
                                .onEnd(YoYo.AnimatorCallback {
                                    YoYo.with(Techniques.BounceIn)
                                            .duration(100)
                                            .playOn(imageView)
                                }).playOn(imageView)
                        val alpha = prefs.getInt("alpha", 1).toFloat() / 100
                        imageView.alpha = alpha

                        // Create a Runnable object and use postDelayed
                        // and call run() after certain time
                        handler.postDelayed({
                            busy = false
                        }, 500)

                        return true
                    }
                    // While busy, the event is reported as unhandled and no action fires.
                    return false

                }
                			                // Swipes toward the left, at about ±180°, trigger
                			                // Back.
                			                if (angle >= 135 && angle <= 180 || angle < -135 && angle > -180) {
                    Log.d(logTag, "Left to Right swipe performed")
                    if (!busy) {

                        busy = true
                        performGlobalAction(GLOBAL_ACTION_BACK)

                        if (prefs.getBoolean("vibrate", true))
                            vibrator.vibrate(50)
                        YoYo.with(Techniques.SlideOutLeft)
                                .duration(300)
                                .onEnd(YoYo.AnimatorCallback {
                                    YoYo.with(Techniques.BounceIn)
                                            .duration(100)
                                            .playOn(imageView)
                                }).playOn(imageView)
                        // This branch frees busy after 400 ms; the Recents and Home branches wait
                        // 500 ms.
                        handler.postDelayed({ busy = false }, 400)

                        return true
                    }
                    return false

                }
                                		                // Downward swipes are only logged and fall through
                                		                // to the final return true.
                                		                if (angle < -45 && angle >= -135) {
                    //Up to Down
                    Log.d(logTag, "Up to Down swipe performed")

                }
                                                // An upward swipe, roughly 90°, goes Home.
                                                if (angle > 45 && angle <= 135) {
                    //Down to Up swipe
                    Log.d(logTag, "Down to Up swipe performed")
                    if (!busy) {

                        busy = true
                        performGlobalAction(GLOBAL_ACTION_HOME)

                        if (prefs.getBoolean("vibrate", true)) {
                            vibrator.vibrate(50)
                        }
                        YoYo.with(Techniques.RubberBand)
                                .duration(400)
                                .playOn(imageView)

                        val alpha = prefs.getInt("alpha", 1).toFloat() / 100
                        imageView.alpha = alpha

                        // Create a Runnable object and use postDelayed
                        // and call run() after certain time
                        handler.postDelayed({ busy = false }, 500)

                        return true
                    }
                    return false
                }
                				return true
            }
        })
        // Applies the stored style and notification state once the views exist.
        updateOverlayStyle()
    }

    override fun onDestroy() {
        super.onDestroy()

        if (button != null) {
            windowManager.removeView(button)
            windowManager.removeView(overlayView)
            button = null
            overlayView = null
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        try{

        // A missing or false show extra hides the overlay, and true shows it. A null intent throws
        // at the !!, and the catch then skips both branches and the restyle.
        if(!intent!!.getBooleanExtra("show",false)){

            hideOverlay()
        }

        if(intent.getBooleanExtra("show",false)){
            showOverlay()
        }

        updateOverlayStyle()

            }catch(e : Exception){

        }


        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Every touch on the handle goes to the gesture detector and is reported as consumed.
        this.gestureDetectorCompat.onTouchEvent(event)
        return true
    }


}
