package com.qualeren.screenbrightness

import android.app.Activity
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.WindowManager
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.qualeren.screenbrightness.app.LowerBrightness
import com.qualeren.screenbrightness.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

val app get() = RuntimeEnvironment.getApplication() as LowerBrightness

val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

fun idle() = shadowOf(Looper.getMainLooper()).idle()

// The platform starts the manifest's content providers with the process; Robolectric does not.
fun startProcess() {
    FirebaseApp.clearInstancesForTest()
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
}

/** Taps the launcher icon (with the extras of a notice in the tray) and lets the splash hand over. */
@Suppress("UNCHECKED_CAST")
fun launch(extras: Bundle? = null): ActivityController<MainActivity> {
    startProcess()
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    extras?.let { launcher.putExtras(it) }
    val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    idle()
    return main
}

fun <T : View> Activity.view(id: Int): T = requireViewById(id)

/** The dimming overlays on the screen, with their window parameters. */
fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
    .map { it.layoutParams as WindowManager.LayoutParams }
    .filter { it.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
