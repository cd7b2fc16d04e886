package com.qualeren.screenbrightness.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_MUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.IBinder
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.qualeren.screenbrightness.R
import com.qualeren.screenbrightness.app.LowerBrightness
import com.qualeren.screenbrightness.ui.MainActivity
import com.qualeren.screenbrightness.utils.NotificationsUtils
import com.orhanobut.hawk.Hawk
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Foreground service that draws a full-screen, touch-through overlay whose alpha sets the dimming.
 * It also handles the notification's plus and minus buttons. The level is kept in Hawk under
 * SEEKBAR_PROGRESS as a percentage.
 */
class MyService : Service() {

    // Variables
    private lateinit var mOverlay: View
    private lateinit var manager: WindowManager
    private lateinit var params: WindowManager.LayoutParams
    private var hasAdded: Boolean = false
    private lateinit var inflater: LayoutInflater

    // Static Variables
    companion object {
        // Increase and decrease action
        const val INCREASE_ACTION = "INCREASE_ACTION"
        const val DECREASE_ACTION = "DECREASE_ACTION"

        // Increase/ decrease step
        const val ACTION_STEP = 5

        // Service static values
        const val SERVICE_ID = 199
        private const val SERVICE_INTENT_REQ_CODE = 10001
        private const val MAIN_ACTIVITY_INTENT_REQ_CODE = 10003
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Init hawk for shared Preferences
        Hawk.init(this).build()

        // If SDK is >= Android M(23) and permission is not granted, exit service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))
            // Without overlay permission nothing is drawn and the service never goes foreground;
            // the superclass result is returned instead of START_STICKY.
            return super.onStartCommand(intent, flags, startId)

        // When service receive action - increase or decrease
        when (intent?.action) {
            // Increase brightness action
            INCREASE_ACTION -> {
                increaseBrightness()
                return START_STICKY
            }

            // Decrease brightness action
            DECREASE_ACTION -> {
                decreaseBrightness()
                return START_STICKY
            }
        }

        // If First time Init filter and start foreground
        if (!this::mOverlay.isInitialized) {
            // Init filter
            createFilter()

            // Start foreground
            if (SDK_INT >= 34) startForeground(
                SERVICE_ID,
                createNotification(),
                FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
            else startForeground(SERVICE_ID, createNotification())

        }

        return START_STICKY
    }

    // Method to increase brightness using notification
    private fun increaseBrightness() {
        // Get current progress
        var progress = Hawk.get<Int>("SEEKBAR_PROGRESS", 50)

        // Add increase step
        progress += ACTION_STEP

        // Check seekbar limits
        progress = min(progress, 100)

        // Update filter
        val brightness = progress.toFloat() / 100
        setBrightness(brightness)

        // Update app brightness live data
        val cApp = application as? LowerBrightness
        // The safe cast skips the LiveData update when the application is another class.
        cApp?.brightness?.postValue(progress)

        // Update notification
        val nManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Rebuilt after setBrightness saved the new progress, so the label and button states match
        // it.
        nManager.notify(SERVICE_ID, createNotification())
    }

    // Method to decrease brightness using notification
    private fun decreaseBrightness() {
        // Get current progress
        var progress = Hawk.get<Int>("SEEKBAR_PROGRESS", 50)

        // Add decrease step
        progress -= ACTION_STEP

        // Check seekbar limits
        progress = max(progress, 10)

        // Update filter
        val brightness = progress.toFloat() / 100
        setBrightness(brightness)

        // Update app brightness live data
        val cApp = application as? LowerBrightness
        cApp?.brightness?.postValue(progress)

        // Update notification
        val nManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nManager.notify(SERVICE_ID, createNotification())
    }

    // Method to get service object
    override fun onBind(intent: Intent?): IBinder {
        // Each bind returns a new binder around this instance, so in-process clients call
        // removeFilter, setBrightness and isRunning directly.
        return LocalBinder(this)
    }

    // Method to init filter
    private fun createFilter() {
        init()

        // Load progress and update ui and filter
        val progress = Hawk.get<Int>("SEEKBAR_PROGRESS", 50)
        val brightness = progress.toFloat() / 100
        setBrightness(brightness)
    }

    // Method to prepare filter view
    private fun init() {
        manager = getSystemService(WINDOW_SERVICE) as WindowManager
        inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent because the window manager attaches it as its own window.
        mOverlay = inflater.inflate(R.layout.activity_filter, null)
        // TYPE_APPLICATION_OVERLAY is required from API 26; older versions use the system overlay
        // type.
        val layout: Int = if (SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
        }

        // Matching screen size
        val displayMetrics = DisplayMetrics()
        // Real metrics include the system bars. The window height adds 250 px on top, and
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        manager.defaultDisplay.getRealMetrics(displayMetrics)

        // Flags set not touchable and not focusable, so touches pass through the filter
        params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            250 + (displayMetrics.heightPixels),
            layout,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        )
    }

    // Method To remove filter view
    fun removeFilter() {
        // Requires the overlay to be attached. Clearing hasAdded makes the next setBrightness add
        // it again.
        manager.removeView(mOverlay)
        hasAdded = false
        Hawk.put("RUNNING_KEY", false)
        Log.d(this::class.simpleName, "Screen filter has been removed")
    }

    // Method to set brightness
    fun setBrightness(bright: Float) {
        // Prepares the window and layout params when this is called before createFilter, for
        // example through the binder.
        if (!this::params.isInitialized || !this::manager.isInitialized) {
            init()
        }
        // Alpha is the inverse of brightness. For example, progress 70 gives bright 0.7 and an
        // overlay alpha of 0.3, so a higher level means a more transparent filter.
        val newValue = 1 - bright

        // Set the brightness of this filter
        params.alpha = newValue

        // If user interface is not added to screen yet then add view on screen and if view already added on screen just update ui
        if (hasAdded) {
            manager.updateViewLayout(mOverlay, params)
        } else {
            manager.addView(mOverlay, params)
            hasAdded = true
            // RUNNING_KEY mirrors hasAdded in preferences; removeFilter clears both.
            Hawk.put("RUNNING_KEY", true)
        }

        // Saves the level as a whole percentage, since floor drops any fraction of bright * 100.
        // The notification label and the plus and minus buttons read this key.
        Hawk.put("SEEKBAR_PROGRESS", floor(bright * 100).toInt())
    }

    // Method to Create notification
    fun createNotification(): Notification {
        // Create control notification channel if not created yet
        if (!NotificationsUtils.isChannelCreated(this, R.string.control_notification_channel_id)) {
            // A channel must exist before the notification can be posted on API 26 and later.
            NotificationsUtils.createControlChannel(this)
        }

        // Intent to open main activity when user click to notification
        val mainActivityIntent = Intent(this, MainActivity::class.java)
        // From API 31 a mutability flag is required, and FLAG_MUTABLE exists only from that level.
        val mainActivityPIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                MAIN_ACTIVITY_INTENT_REQ_CODE,
                mainActivityIntent,
                FLAG_MUTABLE or FLAG_UPDATE_CURRENT
            )
        } else PendingIntent.getActivity(
            this,
            MAIN_ACTIVITY_INTENT_REQ_CODE,
            mainActivityIntent,
            FLAG_UPDATE_CURRENT
        )

        // Intent for increase action
        val increaseIntent = Intent(this, MyService::class.java)
        increaseIntent.action = INCREASE_ACTION
        // Both service intents share a request code but differ in action, so the system keeps them
        // as separate PendingIntents.
        val incrPIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getService(
                this,
                SERVICE_INTENT_REQ_CODE,
                increaseIntent,
                FLAG_MUTABLE or FLAG_UPDATE_CURRENT
            )
        } else PendingIntent.getService(
            this,
            SERVICE_INTENT_REQ_CODE,
            increaseIntent,
            FLAG_UPDATE_CURRENT
        )

        // Intent for decrease action
        val decreaseIntent = Intent(this, MyService::class.java)
        decreaseIntent.action = DECREASE_ACTION
        val decrPIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getService(
                this,
                SERVICE_INTENT_REQ_CODE,
                decreaseIntent,
                FLAG_MUTABLE or FLAG_UPDATE_CURRENT
            )
        } else PendingIntent.getService(
            this,
            SERVICE_INTENT_REQ_CODE,
            decreaseIntent,
            FLAG_UPDATE_CURRENT
        )

        // Get notification view
        val layout = RemoteViews(packageName, R.layout.notification)

        // Get Control Progress
        val controlProgress = Hawk.get("SEEKBAR_PROGRESS", 50)

        // Add Control Buttons button to notification click listener
        layout.setOnClickPendingIntent(R.id.plusBtn, incrPIntent)
        layout.setOnClickPendingIntent(R.id.minusBtn, decrPIntent)
        layout.setTextViewText(R.id.notificationProgress, controlProgress.toString())
        layout.setOnClickPendingIntent(R.id.tipTV, mainActivityPIntent)
        layout.setOnClickPendingIntent(R.id.notificationIcon, mainActivityPIntent)

        // Disable increase/decrease button at the limits
        layout.setBoolean(
            R.id.minusBtn,
            "setEnabled",
            controlProgress > 10
        )
        // Buttons are disabled at 10 and 100, matching the clamps in decreaseBrightness and
        // increaseBrightness.
        layout.setBoolean(R.id.plusBtn, "setEnabled", controlProgress < 100)

        // Build and return notification
        return NotificationCompat
            .Builder(this, getString(R.string.control_notification_channel_id))
            .setContentTitle(getString(R.string.notification_title)) // Title of notification
            .setContentText(getString(R.string.notification_text))   // Content of notification
            .setShowWhen(false)                                      // Whether to show the date & time
            .setSmallIcon(R.drawable.ic_notification_bw)             // Notification Icon
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    this@MyService.resources,
                    R.mipmap.ic_launcher
                )
            )                                                       // Notification Large Icon
            .setPriority(NotificationCompat.PRIORITY_LOW)            // Notification priority
            .setCustomContentView(layout)                            // Custom layout view in notification
            .setCustomBigContentView(layout)                         // Custom big layout
            .setOngoing(true)                                        // Non removable notification
            .setPriority(NotificationCompat.PRIORITY_LOW).build()     // Build notification
    }

    // Method to get filter view running status
    fun isRunning(): Boolean {
        // Reflects only this instance's attach state; RUNNING_KEY holds the persisted copy.
        return hasAdded
    }

    // Service Local Binder Class
    class LocalBinder(private val myService: MyService) : Binder() {
        fun getService(): MyService {
            return myService
        }
    }
}
