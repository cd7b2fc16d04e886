/*
 * Robolectric tests of the notices: the buttons in the control notification's panel, push messages
 * received by UpdateService, and MainActivity launched with a notice's extras. Panels are rebuilt
 * from the notification's RemoteViews each time, so every check sees the latest posted state.
 */
package com.qualeren.screenbrightness

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.hawk.Hawk
import com.qualeren.screenbrightness.services.MyService
import com.qualeren.screenbrightness.services.UpdateService
import com.qualeren.screenbrightness.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class NoticesTest {

    /**
     * The store page of this package, the link a notice falls back to when it names no url.
     */
    private val store get() = "https://play.google.com/store/apps/details?id=${app.packageName}"
    private val news = "https://example.org/news"

    @Test
    fun notificationButtonsStepTheLevelAndStopAtTheLimits() {
        ShadowSettings.setCanDrawOverlays(true)
        startProcess()
        // The overlay permission is on so the service can add its overlay; startId 1 marks the
        // first start.
        val service = Robolectric.buildService(MyService::class.java).create().startCommand(0, 1)
        // Inflates the RemoteViews of notification 199 into a new frame, so its buttons can be
        // clicked like views.
        fun panel(): View = notifications.getNotification(199).contentView.apply(app, FrameLayout(app))
        // A tap sends an intent to the service. The test hands it to startCommand itself, as the
        // system would, then runs the posted work.
        fun tap(button: Int) {
            panel().findViewById<View>(button).performClick()
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
            idle()
        }

        tap(R.id.plusBtn)
        // From 50, plus gives 55 in the store, in app.brightness and as alpha 0.45, that is (100 -
        // 55) / 100.
        assertEquals(55, Hawk.get<Int>("SEEKBAR_PROGRESS"))
        assertEquals(55, app.brightness.value)
        assertEquals(0.45f, overlays().single().alpha, 0.001f)
        assertEquals("55", panel().findViewById<TextView>(R.id.notificationProgress).text.toString())

        // Ten more taps would pass 100, so the value stops there and plus is disabled. Nineteen
        // minus taps from 100 would reach 5 but stop at 10, where minus is disabled and plus is
        // enabled again.
        repeat(10) { tap(R.id.plusBtn) }
        assertEquals("100", panel().findViewById<TextView>(R.id.notificationProgress).text.toString())
        assertFalse(panel().findViewById<View>(R.id.plusBtn).isEnabled)
        repeat(19) { tap(R.id.minusBtn) }
        assertEquals(10, app.brightness.value)
        assertFalse(panel().findViewById<View>(R.id.minusBtn).isEnabled)
        assertTrue(panel().findViewById<View>(R.id.plusBtn).isEnabled)

        // Both the tip text and the icon open MainActivity.
        for (opener in listOf(R.id.tipTV, R.id.notificationIcon)) {
            panel().findViewById<View>(opener).performClick()
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun pushNoticeOpensTheStorePageOrTheGivenUrl() {
        startProcess()
        val service = Robolectric.buildService(UpdateService::class.java).create().get()
        // Update, view with no url, and no data at all each fall back to the store page; only view
        // with a url opens that url.
        for ((data, url) in listOf(mapOf("action" to "update") to store, mapOf("action" to "view", "url" to news) to news,
                                   mapOf("action" to "view") to store, emptyMap<String, String>() to store)) {
            service.onMessageReceived(RemoteMessage.Builder("to").setData(data).build())
            // Every message uses id 198, so each one replaces the one before and the loop reads
            // the newest.
            val notice = notifications.getNotification(198)
            assertEquals(app.getString(R.string.update_notification_channel_id), notice.channelId)
            assertEquals(url, shadowOf(notice.contentIntent).savedIntent.dataString)
        }
    }

    @Test
    fun launchFromANoticeOpensItsLinkAndLeaves() {
        // Extras like a notice's make MainActivity open the link and finish.
        for ((extras, url) in listOf(bundleOf("action" to "update") to store, bundleOf("action" to "view", "url" to news) to news)) {
            val main = launch(extras).get()
            assertEquals(url, shadowOf(main).nextStartedActivity.dataString)
            assertTrue(main.isFinishing)
        }
        // Without extras nothing is started.
        assertNull(shadowOf(launch().get()).nextStartedActivity)
    }
}
