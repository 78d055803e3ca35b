/*
 * Shared base for the app's activities, combining ads, the in-app review flow, analytics and the
 * steps to set or clear a default app. onCreate must run first, because it sets the analytics
 * instance, the handler and the preferences that every other method reads. The set and clear
 * actions store the chosen category or package in fields. They may route through HelperActivity
 * for a result, and onActivityResult then dispatches by request code to the private takeAction
 * methods. Ad methods load a banner, an interstitial and a rewarded interstitial only outside the
 * pro build, and they keep loaded ads in nullable fields until those ads are shown.
 */
package com.obranex.defaultapps.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.obranex.defaultapps.DefaultAppsApplication
import com.obranex.defaultapps.R
import com.obranex.defaultapps.utility.AppConstants
import com.obranex.defaultapps.utility.DefaultAppHandler
import androidx.appcompat.app.AppCompatActivity
import java.util.Arrays

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /**
     * Obtained from the application in onCreate; it resolves the intents that the set and clear
     * actions start.
     */
    lateinit var appUtility: DefaultAppHandler

    lateinit var sharedPreferences: SharedPreferences

    /**
     * Holds at most one loaded interstitial. It is nulled when loading fails and right after the
     * ad is shown.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Protected so subclasses can show the rewarded ad. The load callback sets it, and it is
     * cleared on load failure or dismissal.
     */
    protected var mRewardedAd: RewardedInterstitialAd? = null
    /**
     * Notified each time a rewarded ad finishes loading, including reloads after a dismissal.
     */
    private var mRewardsAdListener: RewardsAdListener? = null
    private lateinit var adView: AdView
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    //in app review
    lateinit var manager: ReviewManager
    /**
     * Set from the review request task, so it stays null until a request succeeds.
     */
    var reviewInfo: ReviewInfo? = null

    /**
     * These carry the user's choice across the HelperActivity round trip, so the takeAction
     * methods can act on it when the result arrives.
     */
    private var categorySelected: String = ""
    private var selectedPackageName: String = ""

    /**
     * Request codes that onActivityResult uses to tell which action the helper screen was
     * confirming.
     */
    private val CLEAR_DEFAULT = 1001
    private val SET_DEFAULT = 1002
    private val CLEAR_DEFAULT_PACKAGE = 1003

    /**
     * INTENT_CLEAR_DEFAULT and INTENT_SET_DEFAULT serve both as the value of the helper extra and
     * as the preference keys that decide whether the helper is shown.
     */
    val INTENT_HELPER = "HELPER"
    val INTENT_CLEAR_DEFAULT = "CLEAR_DEFAULT"
    val INTENT_SET_DEFAULT = "SET_DEFAULT"
    val INTENT_HIDE_BUTTONS = "HIDE_BUTTONS"

    private val SHARED_PREFS = "SHARED_PREFS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = Firebase.analytics

        appUtility = DefaultAppsApplication.getDefaultAppHandler()

        sharedPreferences = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
    }

    fun askForReview() {

        // A new manager is created on each call and replaces the previous field value.
        manager = ReviewManagerFactory.create(this)

        val request = manager.requestReviewFlow()

        // A failure either in fetching the review info or in launching the flow falls back to
        // opening the store listing.
        request.addOnCompleteListener { task ->

            if (task.isSuccessful) {
                // We got the ReviewInfo object

                reviewInfo = task.result

                reviewInfo?.let {
                    val flow = manager.launchReviewFlow(this@BaseActivity, it)
                    flow.addOnFailureListener {
                        showRateAppFallback()
                    }.addOnCompleteListener {
                        sendAnalyticsEvent(AppConstants.ANALYTICS_ID_RATE_APP, "RATE_APP_CLICKED")
                    }
                }

            } else {
                showRateAppFallback()
            }
        }
    }

    /**
     * Picks the store listing that matches the build in use, and the isReview flag of true makes
     * the opener log the rate event.
     */
    protected fun showRateAppFallback() {

        if (DefaultAppsApplication.isProBuild()) {
            startActivityForProVersion(true)
        } else {
            startActivityForFreeVersion(true)
        }
    }

    /**
     * isReview decides which event is logged. True logs the rate event, while false logs the pro
     * click tagged with the last selected category, which is empty if no category was chosen yet.
     */
    fun startActivityForProVersion(isReview: Boolean) {

        if (!isReview) {
            sendAnalyticsEvent(AppConstants.ANALYTICS_ID_GET_PRO_CLICKED, categorySelected)
        } else {
            //Rate app clicked
            sendAnalyticsEvent(AppConstants.ANALYTICS_ID_RATE_APP, "RATE_APP_CLICKED")
        }

        intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.obranex.defaultapps.pro")

        startActivity(intent)
    }

    private fun startActivityForFreeVersion(isReview: Boolean) {

        if (isReview) {
            //Rate app clicked
            sendAnalyticsEvent(AppConstants.ANALYTICS_ID_RATE_APP, "RATE_APP_CLICKED")
        }

        intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.obranex.defaultapps")

        startActivity(intent)
    }

    /**
     * Requires the layout holding R.id.adView to be set before this call. In the pro build the
     * banner is hidden and nothing loads. Otherwise, all loading waits for the Mobile Ads
     * initialization callback; for example, initiateAds(false) loads the banner and the
     * interstitial but no rewarded ad.
     */
    fun initiateAds(loadRewardAds: Boolean) {
        adView = this.findViewById(R.id.adView)

        if (DefaultAppsApplication.isProBuild()) {
            adView.visibility = View.GONE
        } else {
            MobileAds.initialize(this) {
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)

                initiateInterstitialAds()
                if (loadRewardAds) {
                    loadRewardedInterstitialAd()
                }

                val testDeviceIds = Arrays.asList("7C253BC7912CD8059C3697A41313B97B")
                RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
            }
        }
    }

    /**
     * Called only from initiateAds, so an interstitial is not reloaded here after being shown.
     */
    private fun initiateInterstitialAds() {
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id),
                AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd

            }
        })
    }

    /**
     * Internal so subclasses can request a load. The load callback calls the listener with !!, so
     * setupRewardAdsListener is expected to have run before a load completes.
     */
    internal fun loadRewardedInterstitialAd() {
        RewardedInterstitialAd.load(this, getString(R.string.rewarded_interstitial_ad_id),
                AdRequest.Builder().build(), object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedInterstitialAd) {
                mRewardedAd = ad
                mRewardsAdListener!!.onRewardAdLoaded()

                mRewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.i("Ads", "onAdFailedToShowFullScreenContent")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.i("Ads", "onAdShowedFullScreenContent")
                    }

                    // Dismissal starts a new load, which keeps a rewarded ad ready for the next
                    // show.
                    override fun onAdDismissedFullScreenContent() {
                        Log.i("Ads", "onAdDismissedFullScreenContent")
                        // set the ad variable to null and re-load.
                        mRewardedAd = null
                        loadRewardedInterstitialAd()
                    }
                }

            }

            // There is no retry, so mRewardedAd stays null until another load is started.
            override fun onAdFailedToLoad(ad: LoadAdError) {
                mRewardedAd = null
            }
        })

        val testDeviceIds = Arrays.asList("7C253BC7912CD8059C3697A41313B97B")
        RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
    }

    /**
     * Does nothing in the pro build, while no interstitial has loaded, or once it has been shown.
     */
    fun showInterstitialAd() {

        if (DefaultAppsApplication.isProBuild()) {
            return
        }

        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this)
            mInterstitialAd = null
        }
    }

    /**
     * Logs a SELECT_ITEM event with id as the item id and name as the item name.
     */
    fun sendAnalyticsEvent(id: String, name: String) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
            param(FirebaseAnalytics.Param.ITEM_ID, id)
            param(FirebaseAnalytics.Param.ITEM_NAME, name)
        }
    }

    /**
     * Shows HelperActivity first unless the INTENT_CLEAR_DEFAULT preference is stored as false,
     * and a missing key reads as true. When the helper is skipped, the clear action runs
     * immediately.
     */
    fun onClearDefaultClicked(categorySelected: String) {
        this.categorySelected = categorySelected
        if (sharedPreferences.getBoolean(INTENT_CLEAR_DEFAULT, true)) {
            val intent = Intent(this, HelperActivity::class.java)
            intent.putExtra(INTENT_HELPER, INTENT_CLEAR_DEFAULT)
            startActivityForResult(intent, CLEAR_DEFAULT)
        } else {
            takeActionForClearDefault()
        }
    }

    /**
     * Uses the same gate and preference key as onClearDefaultClicked, but a separate request code
     * makes the result act on the stored package instead of a category.
     */
    fun onClearDefaultClickedForPackage(packageName: String) {
        selectedPackageName = packageName
        if (sharedPreferences.getBoolean(INTENT_CLEAR_DEFAULT, true)) {
            val intent = Intent(this, HelperActivity::class.java)
            intent.putExtra(INTENT_HELPER, INTENT_CLEAR_DEFAULT)
            startActivityForResult(intent, CLEAR_DEFAULT_PACKAGE)
        } else {
            takeActionForClearDefaultPackage()
        }
    }

    /**
     * Gated by the INTENT_SET_DEFAULT preference, which defaults to true and so shows the helper
     * when unset.
     */
    fun onSetDefaultClicked(categorySelected: String) {
        this.categorySelected = categorySelected
        if (sharedPreferences.getBoolean(INTENT_SET_DEFAULT, true)) {
            val intent = Intent(this, HelperActivity::class.java)
            intent.putExtra(INTENT_HELPER, INTENT_SET_DEFAULT)
            startActivityForResult(intent, SET_DEFAULT)
        } else {
            takeActionForSetDefault()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or other result does nothing, and the stored selection is left for the next
        // click.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CLEAR_DEFAULT) {
                takeActionForClearDefault()
            } else if (requestCode == SET_DEFAULT) {
                takeActionForSetDefault()
            } else if (requestCode == CLEAR_DEFAULT_PACKAGE) {
                takeActionForClearDefaultPackage()
            }
        }
    }

    /**
     * Nothing starts when the handler returns no intent for the category.
     */
    private fun takeActionForSetDefault() {
        appUtility.getIntentForFunction(categorySelected)?.let {
            startActivity(it)
        }
    }

    private fun takeActionForClearDefaultPackage() {

        appUtility.getIntentForApplicationInfo(selectedPackageName)?.let {
            startActivity(it)
        }
    }

    /**
     * Takes the package name of the category's current default app and starts the intent that
     * getIntentForApplicationInfo builds for it.
     */
    private fun takeActionForClearDefault() {

        val appInfo = appUtility.getCurrentDefaultAppForFunction(categorySelected)

        startActivity(appUtility.getIntentForApplicationInfo(appInfo.activityInfo.applicationInfo.packageName))
    }

    /**
     * Only one listener is held at a time, so a later call replaces the earlier one.
     */
    fun setupRewardAdsListener(rewardsAdsListener: RewardsAdListener) {
        mRewardsAdListener = rewardsAdsListener
    }

    /**
     * Implemented by subclasses that need to know when a rewarded ad has become ready to show.
     */
    interface RewardsAdListener {
        fun onRewardAdLoaded()
    }
}
