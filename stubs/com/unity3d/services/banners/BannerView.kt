/*
 * Stand-in for the Unity Ads SDK's banner (com.unity3d.services.banners), which no registry here
 * serves: with no ad service, a load reports the banner loaded and it stays empty.
 */
package com.unity3d.services.banners

import android.app.Activity
import android.widget.FrameLayout

class UnityBannerSize(val width: Int, val height: Int)

class BannerErrorInfo(val errorMessage: String?, val errorCode: String?)

class BannerView(activity: Activity, val placementId: String, val size: UnityBannerSize) : FrameLayout(activity) {

    interface IListener {
        fun onBannerLoaded(bannerAdView: BannerView?)
        fun onBannerShown(bannerAdView: BannerView?)
        fun onBannerClick(bannerAdView: BannerView?)
        fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?)
        fun onBannerLeftApplication(bannerView: BannerView?)
    }

    var listener: IListener? = null

    fun load() {
        listener?.onBannerLoaded(this)
    }
}
