// Stand-in for the mobile ads SDK's interstitial ad (see MobileAds.kt): no server, no fill by default.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

class InterstitialAd private constructor() {
    /**
     * Only logs; the real ad opens full-screen content.
     */
    fun show(activity: Activity) {
        Log.i("Ads", "Interstitial ad shown over ${activity.localClassName}")
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            MobileAds.load(adUnitId, callback) { InterstitialAd() }
        }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
