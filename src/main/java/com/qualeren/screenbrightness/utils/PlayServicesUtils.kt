package com.qualeren.screenbrightness.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging

object PlayServicesUtils {
    /**
     * Requests the current FCM registration token asynchronously. A failure is logged at debug
     * level with its exception, and nothing is returned to the caller.
     */
    fun getFCMToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d(
                    "Firebase CM",
                    "Fetching FCM registration token failed",
                    task.exception
                )
                return@addOnCompleteListener
            }
            val token = task.result
        }
    }
    /**
     * A review dialog can only be launched with the ReviewInfo from a successful
     * requestReviewFlow, so the launch is nested inside that listener.
     */
    fun inAppReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                }
            } else {
                // A failed request that has no exception message logs nothing.
                task.exception?.message?.let {
                    Log.e("In App Review", it)
                }
            }
        }
    }

    /**
     * Starts an update flow only when an update is available and the IMMEDIATE type is allowed.
     * Otherwise nothing happens, and a failed info task is ignored because only a success listener
     * is attached.
     */
    fun checkUpdate(context:Context,updateResult:ActivityResultLauncher<IntentSenderRequest>){
        val appUpdateManager = AppUpdateManagerFactory.create(context)

        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener{
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // This applies an immediate update. To apply a flexible update
                    // instead, pass in AppUpdateType.FLEXIBLE
                    && it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // An IllegalStateException from starting the flow is logged instead of propagated.
                try {
                    appUpdateManager.startUpdateFlowForResult(
                        // Pass the info that is returned by 'getAppUpdateInfo()'.
                            it,
                        // an activity result launcher registered via registerForActivityResult
                            updateResult,
                        // Or pass 'AppUpdateType.FLEXIBLE' to newBuilder() for
                        // flexible updates.
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())
                } catch (e: IllegalStateException) {
                    Log.e("In-App update",e.message.toString())
                }

            }
        }
    }
}
