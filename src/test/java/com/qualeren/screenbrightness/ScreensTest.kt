/*
 * Robolectric tests that launch MainActivity through the shared launch() helper and drive it with
 * clicks, touches and lifecycle steps, idling the main looper after each so posted work settles
 * before the asserts. The tutorial test reads the guide overlay straight from the window's decor
 * view, the permissions test finds the prompt in the fragment tree, the navigation test asks the
 * NavController for its destination, and the last test calls DataBinderMapperImpl directly.
 */
package com.qualeren.screenbrightness

import android.Manifest
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.Navigation
import com.orhanobut.hawk.Hawk
import com.qualeren.screenbrightness.databinding.FragmentPaidFeaturesBindingSw600dpPortImpl
import com.qualeren.screenbrightness.ui.MainActivity
import com.qualeren.screenbrightness.ui.permissions.PermissionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import smartdevelop.ir.eram.showcaseviewlib.GuideView

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * singleOrNull gives null both when no guide is attached and when more than one is.
     */
    private fun guide(main: MainActivity) =
        (main.window.decorView as ViewGroup).children.filterIsInstance<GuideView>().singleOrNull()

    /**
     * The title is the first child of the guide's first child, the message box; any missing level
     * gives null, as after the last step.
     */
    private fun guideTitle(main: MainActivity) =
        ((guide(main)?.getChildAt(0) as ViewGroup?)?.getChildAt(0) as TextView?)?.text?.toString()

    private fun touchGuide(main: MainActivity) {
        // A down event at (1, 1) ends the current step; idle() lets the next step, if any, be
        // attached before the caller checks.
        guide(main)!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
    }

    @Test
    fun tutorialShowsOnceOnFirstRunAndFromTheHelpButton() {
        ShadowSettings.setCanDrawOverlays(true)
        val controller = launch()
        val main = controller.get()
        assertEquals(app.getString(R.string.switch_guide_title), guideTitle(main))
        // The flag is already false while the first step shows, which is why the resume below
        // shows no guide.
        assertEquals(false, Hawk.get("first_run"))
        touchGuide(main)
        assertEquals(app.getString(R.string.slider_guide_title), guideTitle(main))
        touchGuide(main)
        assertNull(guide(main))

        // Pausing and resuming reruns the activity's resume path; with the tutorial done it must
        // not come back unless the help button is clicked.
        controller.pause().resume()
        idle()
        assertNull(guide(main))
        main.view<View>(R.id.helpButton).performClick()
        assertEquals(app.getString(R.string.switch_guide_title), guideTitle(main))
    }

    @Test
    fun permissionsPromptLeadsToGrantingAndIsCheckedAgainOnResume() {
        // Notifications are off and the overlay grant is not set, so the prompt must appear on
        // launch.
        notifications.setNotificationsEnabled(false)
        val controller = launch()
        val main = controller.get()
        // The prompt is a child of the control screen, the primary fragment of the
        // NavHostFragment, not of the activity.
        val control = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
        // prompt() looks the fragment up again on each call, so it reports null once it has been
        // removed.
        fun prompt() = control.childFragmentManager.findFragmentByTag("PermissionsFragment") as PermissionsFragment?
        val dialog = prompt()!!.requireDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.overlay).performClick()
        // The overlay button opens the system overlay settings for this package, given as a
        // package: URI.
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        dialog.findViewById<View>(R.id.notification).performClick()
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).lastRequestedPermission.requestedPermissions.single())

        // Leaving the activity removes the prompt; with both grants in place, the resume below
        // must not add it again.
        controller.pause()
        idle()
        assertNull(prompt())
        ShadowSettings.setCanDrawOverlays(true)
        notifications.setNotificationsEnabled(true)
        controller.resume()
        idle()
        assertNull(prompt())
    }

    @Test
    fun paidFeaturesOpenFromToPaidAndBackReturns() {
        val main = launch().get()
        val navigation = Navigation.findNavController(main, R.id.nav_host_fragment)
        main.view<View>(R.id.toPaidButton).performClick()
        idle()
        assertEquals(R.id.paidFeaturesFragment, navigation.currentDestination!!.id)
        assertEquals(app.getString(R.string.two_dollars), main.view<TextView>(R.id.priceTV).text.toString())
        main.view<View>(R.id.backButton).performClick()
        idle()
        assertEquals(R.id.controlFragment, navigation.currentDestination!!.id)
    }

    @Test
    fun bindingMapperPicksTheBindingByTagAndRejectsOthers() {
        val mapper = DataBinderMapperImpl()
        // The mapper picks the binding class from the view's tag, not from the layout id alone.
        fun bind(tag: String?) = mapper.getDataBinder(null, View(app).apply { this.tag = tag }, R.layout.fragment_paid_features)
        assertTrue(bind("layout-sw600dp-port/fragment_paid_features_0") is FragmentPaidFeaturesBindingSw600dpPortImpl)
        assertEquals("The tag for fragment_paid_features is invalid. Received: layout/other_0",
            assertThrows(IllegalArgumentException::class.java) { bind("layout/other_0") }.message)
        assertEquals("view must have a tag", assertThrows(RuntimeException::class.java) { bind(null) }.message)
        // A layout that the mapper has no binding for gives null rather than an error.
        assertNull(mapper.getDataBinder(null, View(app), R.layout.notification))
    }
}
