/*
 * Hosts the app's screens. onCreate starts the ads, then sets activity_main, and onKeyDown hands
 * the volume keys to whatever handler MainViewModel holds at that moment, so the activity never
 * needs to know the level itself.
 */
package com.qualeren.screenbrightness.ui

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.qualeren.screenbrightness.R
import com.qualeren.screenbrightness.databinding.ActivityMainBinding
import com.qualeren.screenbrightness.utils.UnityAdsUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    private val mainViewModel by viewModels<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ads keep this activity for their dialogs, so they start before the fragments.
        UnityAdsUtils.initialize(this) { Log.d("MainActivity", "Interstitial ad ready") }
        UnityAdsUtils.initBannerView()
        DataBindingUtil.setContentView<ActivityMainBinding>(this, R.layout.activity_main)
    }

    // Volume keys step the level through the handlers that ControlFragment posts.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any other key gets the default handling, and its result is returned unchanged.
        val handler = when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> mainViewModel.onVolumeUp
            KeyEvent.KEYCODE_VOLUME_DOWN -> mainViewModel.onVolumeDown
            else -> return super.onKeyDown(keyCode, event)
        }
        // Until a handler is posted the value is null: the key is still consumed, so the system
        // volume does not change, but nothing else happens.
        handler.value?.invoke()
        return true
    }
}
