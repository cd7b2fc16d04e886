/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which no registry here serves: the members
 * this app calls, with no ad service behind them. Initialisation completes at once, a load marks
 * its placement loaded, a show plays a loaded placement to its end and fails for any other.
 */
package com.unity3d.ads

import android.app.Activity
import android.content.Context

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?)
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String?)
    fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?)
    fun onUnityAdsShowStart(placementId: String?)
    fun onUnityAdsShowClick(placementId: String?)
    fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?)
}

object UnityAds {
    enum class UnityAdsInitializationError { INVALID_ARGUMENT }
    enum class UnityAdsLoadError { INITIALIZE_FAILED }
    enum class UnityAdsShowError { NOT_READY }
    enum class UnityAdsShowCompletionState { COMPLETED }

    private var initialized = false
    private val loaded = mutableSetOf<String>()

    fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener?) {
        if (gameId.isBlank()) {
            listener?.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "No game id")
            return
        }
        initialized = true
        listener?.onInitializationComplete()
    }

    fun isInitialized() = initialized

    fun load(placementId: String, listener: IUnityAdsLoadListener?) {
        if (!initialized) {
            listener?.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized")
            return
        }
        loaded += placementId
        listener?.onUnityAdsAdLoaded(placementId)
    }

    fun show(activity: Activity, placementId: String, listener: IUnityAdsShowListener?) {
        if (!loaded.remove(placementId)) {
            listener?.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "$placementId is not loaded")
            return
        }
        listener?.onUnityAdsShowStart(placementId)
        listener?.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED)
    }
}
