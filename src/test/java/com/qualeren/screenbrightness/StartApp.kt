package com.qualeren.screenbrightness

import android.widget.TextView
import com.orhanobut.hawk.Hawk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in Robolectric, its host here (`mvn -B -q test -Dtest=StartApp`; the test run
 * leaves it out): the launcher activity of the manifest hands over to MainActivity, and this
 * prints what the control screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val main = launch().get()
        val power = if (Hawk.get("RUNNING_KEY", false)) "on" else "off"
        println("${main.getString(R.string.app_name)}: brightness ${main.view<TextView>(R.id.brightPercentageTV).text}, screen filter $power")
    }
}
