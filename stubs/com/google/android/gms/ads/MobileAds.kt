// Stand-in for the mobile ads SDK, which no registry here serves; an ad service is not rebuilt.
// There is no ad server: every load reports no fill, unless a test's own call sets MobileAds.fill.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

object MobileAds {
    /** Only a test's own call sets this; loads then deliver an ad. */
    @JvmStatic
    var fill = false

    @JvmStatic
    fun initialize(context: Context, onInitializationComplete: () -> Unit) {
        // Calls back at once on the calling thread; the real SDK reports completion later.
        onInitializationComplete()
    }

    internal fun <T> load(adUnitId: String, callback: AdLoadCallback<T>, ad: () -> T) {
        if (fill) {
            callback.onAdLoaded(ad())
        } else {
            Log.i("Ads", "No fill for $adUnitId")
            callback.onAdFailedToLoad(LoadAdError())
        }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class RequestConfiguration private constructor() {
    class Builder {
        fun setTestDeviceIds(testDeviceIds: List<String>) = this
    }
}

/** A banner: a plain view, which stays empty as no server answers its load. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

open class AdError

class LoadAdError : AdError()

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}
