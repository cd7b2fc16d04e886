/*
 * Wraps the Unity Ads SDK around one activity. initialize stores the activity, builds a
 * non-cancelable loading dialog, creates the listeners and starts the SDK; once the SDK reports
 * success, an interstitial is loaded, and every successful load runs the onLoadComplete callback.
 * showInterstitialAdDialog shows the dialog, waits, dismisses it and then shows the interstitial;
 * when the ad completes, canShow is cleared and the next interstitial is loaded. Banners need
 * initBannerView before loadBannerAd. The lateinit fields are shared singleton state, so
 * initialize must run before the other calls.
 */
package com.qualeren.screenbrightness.utils

import android.app.ProgressDialog
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.qualeren.screenbrightness.R
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object UnityAdsUtils : IUnityAdsInitializationListener {
    private const val TAG = "UnityAdsUtils"
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException, and every load,
     * show and banner call reads it.
     */
    internal lateinit var context: AppCompatActivity
    private lateinit var loadListener: IUnityAdsLoadListener
    private lateinit var bannerListener: BannerView.IListener
    private lateinit var showListener: IUnityAdsShowListener
    internal  lateinit var loadingDialog: ProgressDialog
    private var bannerAd: BannerView? = null
    private var onLoadComplete: () -> Unit = {}
    // Cleared once an interstitial completes; forceShow bypasses it
    private var canShow = true
    fun initialize(context: AppCompatActivity, onLoadComplete: () -> Unit) {
        this.context = context
        // A later initialize call replaces the callback, so only the most recent caller is
        // notified of loads.
        this.onLoadComplete = onLoadComplete
        loadingDialog = ProgressDialog(context).apply {
            setMessage(context.getString(R.string.loading_ad))
            setCancelable(false)
        }
        // The listeners must exist before UnityAds.initialize, because onInitializationComplete
        // calls loadInterstitialAds, which reads loadListener.
        initAdsListeners()
        // The false argument turns test mode off, and this object receives the initialization
        // result.
        UnityAds.initialize(context, context.getString(R.string.unity_ads_game_id), false, this)
    }

    override fun onInitializationComplete() {
        Log.d(
            TAG,
            "Unity Ads initialization complete"
        )
        loadInterstitialAds()
    }

     fun loadInterstitialAds() {
        // A call made before the SDK is ready is dropped without a retry; the first load instead
        // comes from onInitializationComplete.
        if (UnityAds.isInitialized()) {
            UnityAds.load(context.getString(R.string.unity_ads_interstitial_id), loadListener)
        }
    }

    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError?,
        message: String?
    ) {
        Log.d(
            TAG,
            "Unity Ads failed: $error, $message}"
        )
    }

    private fun initAdsListeners() {
        loadListener = object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                Log.d(
                    TAG,
                    "Unity Ads loaded"
                )
                // This also fires for the reload that follows each completed show, not only for
                // the first load.
                onLoadComplete.invoke()
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAds.UnityAdsLoadError?,
                message: String?
            ) {
                Log.d(
                    TAG,
                    "Unity Ads $placementId failed to load: $error, $message"
                )
            }
        }
        bannerListener = object : BannerView.IListener {
            override fun onBannerLoaded(bannerAdView: BannerView?) {
                Log.d(
                    TAG,
                    "Unity Banner Ads loaded"
                )
            }

            override fun onBannerShown(bannerAdView: BannerView?) {
                Log.d(
                    TAG,
                    "Unity Banner Ads was shown"
                )
            }

            override fun onBannerClick(bannerAdView: BannerView?) {
                Log.d(
                    TAG,
                    "Unity Banner Ads clicked"
                )
            }

            override fun onBannerFailedToLoad(
                bannerAdView: BannerView?,
                errorInfo: BannerErrorInfo?
            ) {
                Log.d(
                    TAG,
                    "Unity Banner Ads failed to load: ${errorInfo?.errorCode}, ${errorInfo?.errorMessage}"
                )
            }

            override fun onBannerLeftApplication(bannerView: BannerView?) {
                Log.d(
                    TAG,
                    "Unity Banner Ads left application"
                )
            }
        }
        showListener = object : IUnityAdsShowListener {
            override fun onUnityAdsShowFailure(
                placementId: String?,
                error: UnityAds.UnityAdsShowError?,
                message: String?
            ) {
                Log.d(
                    TAG,
                    "Unity show Ads failed: $error, $message"
                )
            }

            override fun onUnityAdsShowStart(placementId: String?) {
                Log.d(
                    TAG,
                    "Unity show Ads started"
                )

            }

            override fun onUnityAdsShowClick(placementId: String?) {
                Log.d(
                    TAG,
                    "Unity show Ads clicked"
                )

            }

            override fun onUnityAdsShowComplete(

                placementId: String?,
                state: UnityAds.UnityAdsShowCompletionState?
            ) {
                Log.d(
                    TAG,
                    "Unity show Ads completed: $state"
                )
                // This is cleared for every completion state, skipped or finished, and the reload
                // means a later forceShow call has an ad ready.
                canShow = false
                loadInterstitialAds()

            }
        }
    }

    fun initBannerView() {
        // 320 by 50 is the standard banner size; the view is bound to the activity stored by
        // initialize.
        bannerAd = BannerView(
            context,
            context.getString(R.string.unity_ads_banner_id),
            UnityBannerSize(320, 50)
        )
        bannerAd?.listener = bannerListener
    }
    fun loadBannerAd(onLoad: (BannerView) -> Unit) {
        // Nothing happens if initBannerView was never called. onLoad gets the view right after
        // load() starts, before onBannerLoaded, so the caller can place it in a layout while it
        // loads.
        bannerAd?.let {
            it.load()
            onLoad.invoke(it)
        }
    }
    private fun showInterstitialAds() {
        // If no interstitial is loaded yet, the failure goes to onUnityAdsShowFailure and canShow
        // stays true.
        UnityAds.show(context, context.getString(R.string.unity_ads_interstitial_id), showListener)
    }

    fun canShowAds(): Boolean {
        return canShow
    }

    fun showInterstitialAdDialog(delay:Long,forceShow:Boolean) {
        // With canShow cleared, only forceShow true gets through; canShow false with forceShow
        // false does nothing.
        if (canShow || forceShow) {
            // Returning here keeps the dialog from being shown on an activity that is already
            // closing.
            if (context.isFinishing) {
                return
            }
            loadingDialog.show()
            // Runs in the activity's scope so the dialog and UnityAds.show are touched on the UI
            // thread; the scope ends when the activity is destroyed, and the dialog goes with it.
            context.lifecycleScope.launch {
                try {
                    // The delay is in milliseconds: with delay 1500 the dialog stays up about 1.5
                    // s. If the scope is cancelled, finally still dismisses the dialog and the
                    // show is skipped.
                    delay(delay)
                } finally {
                    loadingDialog.dismiss()
                }
                // This is checked again because the activity may have started finishing during the
                // delay.
                if (!context.isFinishing) {
                    showInterstitialAds()
                }
            }
        }
    }
}
