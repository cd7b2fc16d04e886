/*
 * Robolectric tests of the control screen hosted by MainActivity. Each test launches the activity
 * and drives it as a user would, by clicks, drags and keys. It then checks the shown level, the
 * values stored in Hawk, the overlay, the service and the dialogs. The Play and Firebase test
 * waits on log output from other threads rather than only on the main looper.
 */
package com.qualeren.screenbrightness

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.orbitalsonic.waterwave.WaterWaveView
import com.orhanobut.hawk.Hawk
import com.qualeren.screenbrightness.services.MyService
import com.qualeren.screenbrightness.ui.MainActivity
import com.qualeren.screenbrightness.utils.PlayServicesUtils
import com.qualeren.screenbrightness.utils.UnityAdsUtils
import com.unity3d.services.banners.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ControlScreenTest {

    /**
     * createdFromResId gives the drawable's resource id, so the power icon can be compared with
     * ic_power_on or ic_power_off.
     */
    private fun powerIcon(main: MainActivity) = shadowOf(main.view<ImageButton>(R.id.powerButton).drawable).createdFromResId

    @Test
    fun startShowsTheSavedLevelPowerStateAndBanner() {
        // A process started on a saved level.
        Hawk.put("SEEKBAR_PROGRESS", 70)
        // The put comes before the app's onCreate, so startup reads the stored 70.
        app.onCreate()
        val main = launch().get()
        // The same 70 shows as text and as the wave's progress, and power starts off.
        assertEquals("70%", main.view<TextView>(R.id.brightPercentageTV).text.toString())
        assertEquals(70, main.view<WaterWaveView>(R.id.progressWV).progress)
        assertEquals(R.drawable.ic_power_off, powerIcon(main))
        // The banner view is placed as the ad frame's first child.
        assertTrue(main.view<FrameLayout>(R.id.adView).getChildAt(0) is BannerView)
    }

    @Test
    fun powerOnDimsThroughTheForegroundServiceAfterAnAdAndPowerOffUndoesIt() {
        // With the overlay permission on, power goes straight to the service instead of the
        // permission dialog.
        ShadowSettings.setCanDrawOverlays(true)
        val service = Robolectric.buildService(MyService::class.java)
        // The bind shadow hands back the service's own binder, so the screen connects to this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MyService::class.java), service.get().onBind(null))
        val main = launch().get()
        val power = main.view<View>(R.id.powerButton)

        power.performClick()
        idle()
        // The system starts the service that the screen asked for.
        service.withIntent(shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // At the default level 50 the overlay alpha is (100 - 50) / 100 = 0.5; NoticesTest shows
        // 55 giving 0.45.
        assertEquals(0.5f, overlays().single().alpha, 0.001f)
        // 199 is the foreground notification's id, the same one NoticesTest reads.
        assertEquals(199, shadowOf(service.get()).lastForegroundNotificationId)
        // RUNNING_KEY records in Hawk that dimming is on.
        assertEquals(true, Hawk.get("RUNNING_KEY"))
        assertEquals(R.drawable.ic_power_on, powerIcon(main))
        // The interstitial follows its loading dialog once; later ones only when forced.
        val loading = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(loading.isShowing)
        // Advancing 1500 ms, the delay also passed below, closes the dialog, and canShowAds stays
        // false afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(loading.isShowing)
        assertFalse(UnityAdsUtils.canShowAds())

        power.performClick()
        idle()
        // Power off removes the overlay, stores false and stops MyService.
        assertTrue(overlays().isEmpty())
        assertEquals(false, Hawk.get("RUNNING_KEY"))
        assertEquals(MyService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(R.drawable.ic_power_off, powerIcon(main))

        // The same dialog object is checked, so isShowing turns true again only with the second
        // argument true.
        UnityAdsUtils.showInterstitialAdDialog(1500, false)
        assertFalse(loading.isShowing)
        UnityAdsUtils.showInterstitialAdDialog(1500, true)
        assertTrue(loading.isShowing)
    }

    @Test
    fun powerWithoutTheOverlayPermissionAsksForIt() {
        // No overlay permission is set, so power opens an AlertDialog asking for it.
        val main = launch().get()
        // Taps power, then one of the dialog's buttons, and returns the next activity the screen
        // started, or null.
        fun answer(button: Int): Intent? {
            main.view<View>(R.id.powerButton).performClick()
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
            return shadowOf(main).nextStartedActivity
        }
        // Positive opens this app's own overlay page, addressed by a package: URI.
        val settings = answer(BUTTON_POSITIVE)!!
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        // Where no screen takes this package's overlay settings, the general one opens.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Overlays" } })
        assertNull(answer(BUTTON_POSITIVE)!!.data)

        // Negative closes the activity instead of asking.
        answer(BUTTON_NEGATIVE)
        assertTrue(main.isFinishing)
    }

    @Test
    fun dragSetsTheLevelFromTheFingersHeightWithinTenToHundred() {
        val main = launch().get()
        val wave = main.view<WaterWaveView>(R.id.progressWV)
        // y is measured from the top: 0.305 of the height leaves 69.5% below the finger, which
        // comes out as 70. Above the top gives 100, and below the bottom gives 10, the limits.
        for ((y, level) in listOf(wave.height * 0.305f to 70, -20f to 100, wave.height + 20f to 10)) {
            // A single ACTION_MOVE with no preceding DOWN is enough to set the level.
            wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, y, 0))
            idle()
            assertEquals("$level%", main.view<TextView>(R.id.brightPercentageTV).text.toString())
            // The level is stored under SEEKBAR_PROGRESS as well as shown.
            assertEquals(level, Hawk.get<Int>("SEEKBAR_PROGRESS"))
        }
    }

    @Test
    fun volumeKeysStepTheLevelByFiveWithinTenToHundred() {
        val main = launch().get()
        fun press(key: Int, times: Int): String {
            repeat(times) {
                // Going through dispatchKeyEvent means each press reaches MainActivity.onKeyDown.
                main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
                idle()
            }
            return main.view<TextView>(R.id.brightPercentageTV).text.toString()
        }
        // From the default 50, one up gives 55; ten more would reach 105 but stop at 100.
        assertEquals("55%", press(KeyEvent.KEYCODE_VOLUME_UP, 1))
        assertEquals("100%", press(KeyEvent.KEYCODE_VOLUME_UP, 10))
        // One down gives 95, and eighteen more would reach 5 but stop at 10.
        assertEquals("95%", press(KeyEvent.KEYCODE_VOLUME_DOWN, 1))
        assertEquals("10%", press(KeyEvent.KEYCODE_VOLUME_DOWN, 18))
    }

    @Test
    fun playAndFirebaseCallsEndInTheirFailureBranches() {
        val main = launch().get()
        PlayServicesUtils.inAppReview(main)
        // Firebase answers on its own threads: wait for the logged failures, a bounded time.
        val tags = listOf("Firebase CM", "In App Review", "PlayCore")
        // At most 200 rounds of 50 ms, about ten seconds. Each round also idles the main looper so
        // callbacks posted there run, and once all three tags have logs the remaining rounds do
        // nothing.
        repeat(200) {
            if (tags.any { ShadowLog.getLogsForTag(it).isEmpty() }) {
                Thread.sleep(50)
                idle()
            }
        }
        // Exactly one Firebase failure and one In App Review log are expected; a PlayCore message
        // only has to contain onError.
        assertEquals("Fetching FCM registration token failed", ShadowLog.getLogsForTag("Firebase CM").single().msg)
        assertEquals(1, ShadowLog.getLogsForTag("In App Review").size)
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { "onError" in it.msg })
    }
}
