/*
 * Initializes Hawk storage at app start, then seeds the app-wide brightness LiveData from the
 * stored SEEKBAR_PROGRESS value.
 */
package com.qualeren.screenbrightness.app

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.orhanobut.hawk.Hawk
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class LowerBrightness : Hilt_LowerBrightness() {

    lateinit var brightness: MutableLiveData<Int>

    override fun onCreate() {
        super.onCreate()
        // Hawk must be built before the Hawk.get on the next line.
        Hawk.init(this).build()
        brightness = MutableLiveData(Hawk.get("SEEKBAR_PROGRESS", 50))
    }

}
