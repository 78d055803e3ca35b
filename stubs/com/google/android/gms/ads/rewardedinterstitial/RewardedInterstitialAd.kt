// Stand-in for the mobile ads SDK's rewarded interstitial ad (see MobileAds.kt): no server, no fill
// by default; a shown ad is watched to its end.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedInterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Grants the reward, then reports the dismissal. */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        onUserEarnedRewardListener.onUserEarnedReward()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedInterstitialAdLoadCallback) {
            MobileAds.load(adUnitId, callback) { RewardedInterstitialAd() }
        }
    }
}

abstract class RewardedInterstitialAdLoadCallback : AdLoadCallback<RewardedInterstitialAd>()
