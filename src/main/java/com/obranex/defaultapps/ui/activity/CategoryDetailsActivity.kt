/*
 * Lists the apps that can handle one category named in the launching intent, lets the user set or
 * clear that category's default, and confirms the result when the user comes back. onCreate reads
 * the intent extras, binds the views, wires the buttons and picks the bottom panel. Each onResume
 * then rebuilds the list and recomputes whether a default exists. A before/after pair of State
 * values is compared on every resume, and a move between HAS_DEFAULT and NO_DEFAULTS shows a
 * confirmation dialog. In free builds, a loaded rewarded ad reveals an unlock button, and earning
 * the reward switches the bottom panel back to its first child.
 */
package com.obranex.defaultapps.ui.activity

import android.content.DialogInterface
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.DefaultAppsApplication
import com.obranex.defaultapps.R
import com.obranex.defaultapps.ui.adapter.CategoryDetailsRecyclerAdapter
import com.obranex.defaultapps.ui.fragment.CategoryHomeFragment
import com.obranex.defaultapps.utility.AppConstants

class CategoryDetailsActivity : BaseActivity(), BaseActivity.RewardsAdListener {

    private lateinit var categoryResolveList: List<ResolveInfo>
    private lateinit var categoryDetailsRecyclerAdapter: CategoryDetailsRecyclerAdapter
    private lateinit var categorySelected: String
    private lateinit var clearDefaultsButton: Button
    private lateinit var setDefaultsButton: Button
    private lateinit var categoryApplicationsRecyclerView: RecyclerView
    private lateinit var bottomViewSwitcher: ViewSwitcher
    private lateinit var getProButton: Button
    private lateinit var additionalInfo: TextView
    private lateinit var noAppsInstalledText: TextView
    private lateinit var unlockFeatureButton: Button

    /**
     * Each of these three comes from an intent extra; isFileType also controls whether the MIME
     * note is shown.
     */
    private var isFileType = false
    private var showInterstitialAd = false
    private var areAppsAvailable = true


    /**
     * newState is what the last updateUIOnResume found. oldState is a copy taken just before that
     * recompute, so the two bracket whatever the user did while away. NONE means no reading has
     * been taken yet.
     */
    private var newState: State = State.NONE
    private var oldState: State = State.NONE

    enum class State {
        NO_DEFAULTS, HAS_DEFAULT, NONE
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_detail)

        // The category extra is required: the !! throws if the launcher omits it. The other two
        // extras default to false, so a missing ARE_APPS_AVAILABLE shows the no-apps text.
        categorySelected = intent.getStringExtra(AppConstants.CURRENT_CATEGORY)!!
        isFileType = intent.getBooleanExtra(AppConstants.CATEGORY_FILE_TYPE, false)
        areAppsAvailable = intent.getBooleanExtra(AppConstants.ARE_APPS_AVAILABLE, false)

        sendAnalyticsEvent(AppConstants.ANALYTICS_ID_CATEGORY_SELECTED, categorySelected)
        clearDefaultsButton = findViewById(R.id.category_details_clear_defaults_Button)
        setDefaultsButton = findViewById(R.id.category_details_set_defaults_Button)
        categoryApplicationsRecyclerView = findViewById(R.id.category_details_applications_recycler_view)
        bottomViewSwitcher = findViewById(R.id.bottom_view_switcher)
        getProButton = findViewById(R.id.category_details_get_pro_button)
        additionalInfo = findViewById(R.id.category_detail_additional_info)
        noAppsInstalledText = findViewById(R.id.category_details_no_app_installed_text)
        unlockFeatureButton = findViewById(R.id.category_details_unlock_feature_button)

        categoryApplicationsRecyclerView.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        categoryApplicationsRecyclerView.layoutManager =
            LinearLayoutManager(this)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = AppConstants.getDisplayName(categorySelected)
        supportActionBar!!.setIcon(appUtility.getIconForFunction(categorySelected))

        // Loaded here so the field is initialized from creation on. updateUIOnResume reloads it on
        // every resume, so the list matches the moment the screen comes back.
        categoryResolveList = appUtility.getApplicationsForFunction(categorySelected)

        clearDefaultsButton.setOnClickListener { clearDefault() }
        setDefaultsButton.setOnClickListener { setDefault() }
        getProButton.setOnClickListener { startActivityForProVersion(false) }
        unlockFeatureButton.setOnClickListener { initiateUnlockFeature() }

        // With this off, the switcher sizes itself to the child currently displayed rather than to
        // its largest child.
        bottomViewSwitcher.setMeasureAllChildren(false)

        setupRewardAdsListener(this)
        checkProFunctionality()
        initiateAds(true)
        setupAdditionalInfo()
    }

    public override fun onResume() {
        super.onResume()
        // Must run before updateUIOnResume overwrites newState; otherwise both values would match
        // and no dialog could ever appear.
        oldState = newState
        updateUIOnResume()
        checkStateChange()
    }

    /**
     * Example: the screen opens with a default, so the first resume goes from NONE to HAS_DEFAULT
     * and shows nothing. The user clears the default elsewhere and returns: HAS_DEFAULT to
     * NO_DEFAULTS, so the cleared dialog appears. Any other pairing, including an unchanged state,
     * shows nothing.
     */
    private fun checkStateChange() {
        if(oldState!=State.NONE) {
            if (oldState != newState) {
                if (oldState == State.HAS_DEFAULT && newState == State.NO_DEFAULTS) {
                    showDefaultClearedDialog()
                } else if (oldState == State.NO_DEFAULTS && newState == State.HAS_DEFAULT) {
                    showDefaultSetDialog()
                }
            }
        }
    }

    /**
     * Pro builds get only the OK button. Free builds also get a Get Pro button plus cancel and
     * dismiss handlers that request an interstitial.
     */
    private fun showDefaultSetDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setPositiveButton("OK!") { _: DialogInterface,
                                            _: Int ->
            if(!DefaultAppsApplication.isProBuild()) {
                showInterstitialAd()
            }
        }
        builder.setMessage("Your default app was successfully set for " + categorySelected)

        if (!DefaultAppsApplication.isProBuild()) {
            builder.setNegativeButton("Get Pro") { _, _ ->
                startActivityForProVersion(false)
            }
            builder.setOnCancelListener {
                if(!DefaultAppsApplication.isProBuild()) {
                    showInterstitialAd()
                }
            }
            // Positive, negative and cancel paths all end in a dismiss, so showInterstitialAd can
            // be invoked both by the button or cancel handler and by this listener; only the
            // first call shows the ad.
            builder.setOnDismissListener {
                if(!DefaultAppsApplication.isProBuild()) {
                    showInterstitialAd()
                }
            }
        }

        val dialog: AlertDialog? = builder.create()
        dialog?.show()
    }

    /**
     * Same structure as showDefaultSetDialog, with a different message.
     */
    private fun showDefaultClearedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setPositiveButton("OK!") { _: DialogInterface,
                                            _: Int ->
            if(!DefaultAppsApplication.isProBuild()) {
                showInterstitialAd()
            }
        }
        builder.setMessage("Your default app for $categorySelected was successfully cleared")

        if (!DefaultAppsApplication.isProBuild()) {
            builder.setNegativeButton("Get Pro") { _, _ ->
                startActivityForProVersion(false)
            }
            builder.setOnCancelListener {
                if(!DefaultAppsApplication.isProBuild()) {
                    showInterstitialAd()
                }
            }
            builder.setOnDismissListener {
                if(!DefaultAppsApplication.isProBuild()) {
                    showInterstitialAd()
                }
            }
        }

        val dialog: AlertDialog? = builder.create()
        dialog?.show()
    }

    /**
     * Back behaves like the Up button: it finishes the activity.
     */
    override fun onBackPressed() {
        finish()
        return
    }

    /**
     * The lambda runs only when the user earns the reward; it then swaps the bottom panel to child
     * 0. With no ad loaded, the user gets a toast instead.
     */
    private fun initiateUnlockFeature(){

        if(mRewardedAd!=null){
            mRewardedAd?.show(this){
                bottomViewSwitcher.displayedChild = 0
            }
        }else{
            Toast.makeText(this, "Couldn't load ad. Please try again later.", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * The MIME note applies only to file-type categories; other categories hide the view entirely.
     */
    private fun setupAdditionalInfo() {
        if(!isFileType){
            additionalInfo.visibility = View.GONE
        }
        else{
            additionalInfo.visibility = View.VISIBLE
            additionalInfo.text = "MIME Type: ${appUtility.getMimeTypeForFunction(categorySelected)}" + "\nNote: If you do not see a particular app for this file type, please reach out to the developer of the app to check if they support this MIME type"
        }
    }

    private fun updateUIOnResume() {

        //Check if apps are available.

        if(!areAppsAvailable){
            noAppsInstalledText.visibility = View.VISIBLE
            clearDefaultsButton.visibility = View.GONE
            setDefaultsButton.visibility = View.GONE
            return
        }

        noAppsInstalledText.visibility = View.GONE


        categoryResolveList = appUtility.getApplicationsForFunction(categorySelected)

        // Read fresh on each resume, so the buttons reflect a default the user may have changed
        // outside the app.
        val defaultApp = appUtility.getCurrentDefaultAppForFunction(categorySelected)

        // A new adapter is built every resume rather than updating the old one, so its list always
        // matches categoryResolveList.
        categoryDetailsRecyclerAdapter =
            CategoryDetailsRecyclerAdapter(
                categoryResolveList,
                categorySelected,
                appUtility
            )

        categoryApplicationsRecyclerView.adapter = categoryDetailsRecyclerAdapter

        // A default whose package is "android" is treated as no default chosen, so only Set is
        // offered. The !! throws if the lookup returns null.
        if ("android" == defaultApp!!.activityInfo.packageName) {
            clearDefaultsButton.visibility = View.GONE
            setDefaultsButton.visibility = View.VISIBLE
            newState = State.NO_DEFAULTS
        } else {
            // With one handler or none there is nothing to choose between, so both buttons are
            // hidden. newState keeps whatever value it had before in this branch.
            if(categoryResolveList.size>1){
                clearDefaultsButton.visibility = View.VISIBLE
                setDefaultsButton.visibility = View.GONE
                newState = State.HAS_DEFAULT
            }
            else{
                clearDefaultsButton.visibility = View.GONE
                setDefaultsButton.visibility = View.GONE
            }

        }
    }


    private fun setDefault() {
        // Raises the home fragment's refresh flag before handing off, so the category overview
        // reloads after the change.
        CategoryHomeFragment.shouldRefresh = true
        onSetDefaultClicked(categorySelected)
        sendAnalyticsEvent(AppConstants.ANALYTICS_ID_SET_DEFAULT, categorySelected)
        showInterstitialAd = true
    }


    /**
     * Pro builds always show child 0. Free builds show child 1 only for pro categories, and leave
     * the switcher on its layout default otherwise.
     */
    private fun checkProFunctionality(){
        if (DefaultAppsApplication.isProBuild()) {
            bottomViewSwitcher.displayedChild = 0
            return
        }

        if (AppConstants.isProCategory(categorySelected)) {
            bottomViewSwitcher.displayedChild = 1
            return
        }
    }


    private fun clearDefault() {
        CategoryHomeFragment.shouldRefresh = true
        onClearDefaultClicked(categorySelected)
        sendAnalyticsEvent(AppConstants.ANALYTICS_ID_CLEAR_DEFAULT, categorySelected)
        showInterstitialAd = true
    }

    /**
     * Up finishes and consumes the event. Get Pro starts the purchase screen, then falls through
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_get_pro -> {
                startActivityForProVersion(false)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The Get Pro menu exists only in free builds; returning true still shows an empty menu in pro
     * builds.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!DefaultAppsApplication.isProBuild()) {
            menuInflater.inflate(R.menu.category_detail_menu, menu)
        }
        return true
    }

    /**
     * Invoked through the listener registered in onCreate; until it fires, the unlock button keeps
     * its layout visibility.
     */
    override fun onRewardAdLoaded() {
        unlockFeatureButton.visibility = View.VISIBLE

    }
}
