/* Stand-in for the Unity Ads SDK's view extension that this app calls (see stubs/com/unity3d/ads). */
package com.unity3d.ads.core.extensions

import android.view.View
import android.view.ViewGroup

fun View.removeViewFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
