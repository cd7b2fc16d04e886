package com.qualeren.screenbrightness.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.qualeren.screenbrightness.R
import com.qualeren.screenbrightness.databinding.ActivitySplashBinding

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ActivitySplashBinding>(this, R.layout.activity_splash)
        // A notice tapped in the tray starts the launcher with its data: MainActivity reads it.
        startActivity(Intent(this, MainActivity::class.java).putExtras(intent))
        finish()
    }
}
