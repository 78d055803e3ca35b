/*
 * Tests of CategoryDetailsActivity, which is opened by tapping a row of the Categories or File
 * types tab. The helpers install browsers together with the system chooser, open a row and read
 * each listed app's name and default mark. returnAfter stands for a visit to a system screen, and
 * continueThroughHelper stands for passing through HelperActivity. The flow under test: a button
 * starts the helper for a result, and the result leads to a view intent or an app-details screen.
 * On resume the activity reports the device's new state in a dialog. MobileAds.fill decides
 * whether ads load.
 */
package com.obranex.defaultapps

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.MobileAds
import com.obranex.defaultapps.TestDevice.browserFilter
import com.obranex.defaultapps.TestDevice.categoryList
import com.obranex.defaultapps.TestDevice.idle
import com.obranex.defaultapps.TestDevice.installApp
import com.obranex.defaultapps.TestDevice.installChooser
import com.obranex.defaultapps.TestDevice.launchMain
import com.obranex.defaultapps.TestDevice.latestDialogMessage
import com.obranex.defaultapps.TestDevice.rows
import com.obranex.defaultapps.TestDevice.start
import com.obranex.defaultapps.ui.activity.CategoryDetailsActivity
import com.obranex.defaultapps.ui.activity.HelperActivity
import com.obranex.defaultapps.ui.adapter.CategoryDetailsRecyclerAdapter
import com.obranex.defaultapps.utility.AppConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CategoryDetailsTest {

    /**
     * fill is a static, so it is reset after each test to keep a test that turns it on from
     * leaving it on.
     */
    @After
    fun noFill() {
        MobileAds.fill = false
    }

    /** Two browsers and the system chooser; returns the first browser. */
    private fun installTwoBrowsers(): ComponentName {
        // With the chooser installed, two browsers and no default, the view intent resolves to the
        // chooser, which the app reads as no default.
        installChooser(browserFilter)
        installApp("com.beta.browser", "Beta Browser", browserFilter)
        // Beta is installed before Alpha; only Alpha's component is returned for setting defaults.
        return installApp("com.alpha.browser", "Alpha Browser", browserFilter)
    }

    /** Taps a row of the Categories (0) or File types (1) tab and opens the screen it starts. */
    private fun openRow(tab: Int, position: Int): ActivityController<CategoryDetailsActivity> {
        val main = launchMain()
        // Positions are adapter positions: Categories row 1 is Browser, and File types rows 0 and
        // 2 are Images (.png) and Images (.gif).
        main.categoryList(tab).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The intent the row click started carries the extras the details screen needs.
        return start(shadowOf(main).nextStartedActivity, CategoryDetailsActivity::class.java)
    }

    private fun CategoryDetailsActivity.button(id: Int) = findViewById<Button>(id)

    private fun CategoryDetailsActivity.rows(): List<Pair<String, Int>> {
        // Only rows attached to the list are read, that is, the rows on screen.
        return findViewById<RecyclerView>(R.id.category_details_applications_recycler_view).rows.map {
            it.findViewById<TextView>(R.id.category_detail_list_item_appName).text.toString() to
                    it.findViewById<View>(R.id.category_detail_list_item_appIsDefault).visibility
        }
    }

    /** The user leaves for a system screen, changes the device there and comes back. */
    private fun ActivityController<CategoryDetailsActivity>.returnAfter(change: () -> Unit) {
        // The change happens while the activity is paused, so its resume sees the new defaults, as
        // after a real system screen.
        pause()
        change()
        resume()
        idle()
    }

    /** Clicks Continue on the helper screen that [from] started, and hands its result back. */
    private fun continueThroughHelper(from: ActivityController<CategoryDetailsActivity>, tickDoNotShow: Boolean = false) {
        // The helper's intent is reused both to build HelperActivity and to match the result
        // handed back.
        val started = shadowOf(from.get()).nextStartedActivityForResult
        from.pause()
        val helper = start(started.intent, HelperActivity::class.java).get()
        // The box is ticked before Continue, so the choice is in place when the helper finishes.
        if (tickDoNotShow) helper.findViewById<View>(R.id.helper_do_not_show).performClick()
        helper.findViewById<Button>(R.id.continue_button).performClick()
        assertTrue(helper.isFinishing)
        // The helper's result code goes back with no data, just as the system would deliver it.
        shadowOf(from.get()).receiveResult(started.intent, shadowOf(helper).resultCode, null)
        from.resume()
        idle()
    }

    @Test
    fun detailsListTheFunctionsAppsAndMarkTheDefault() {
        val alpha = installTwoBrowsers()
        // The default is set before the screen opens, so the list shows Alpha as marked.
        TestDevice.setDefault(browserFilter, alpha)

        val details = openRow(0, 1).get()

        assertEquals("Browser", details.supportActionBar!!.title.toString())
        val rows = details.rows()
        assertTrue(rows.contains("Alpha Browser" to View.VISIBLE))
        assertTrue(rows.contains("Beta Browser" to View.GONE))
        assertEquals(View.VISIBLE, details.button(R.id.category_details_clear_defaults_Button).visibility)
        assertEquals(View.GONE, details.button(R.id.category_details_set_defaults_Button).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.category_detail_additional_info).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.category_details_no_app_installed_text).visibility)
    }

    @Test
    fun fileTypeDetailsShowTheMimeTypeAndAFunctionWithoutAppsSaysSo() {
        // No app handles image/png here, so the no-app text shows and neither button does.
        val png = openRow(1, 0).get()
        val info = png.findViewById<TextView>(R.id.category_detail_additional_info)
        assertEquals(View.VISIBLE, info.visibility)
        // More lines follow the MIME type line, so only the start is compared.
        assertTrue(info.text.startsWith("MIME Type: image/png\n"))
        assertEquals(View.VISIBLE, png.findViewById<View>(R.id.category_details_no_app_installed_text).visibility)
        assertEquals(View.GONE, png.button(R.id.category_details_set_defaults_Button).visibility)
        assertEquals(View.GONE, png.button(R.id.category_details_clear_defaults_Button).visibility)
    }

    @Test
    fun settingADefaultStartsTheFunctionsIntentThenReportsTheNewDefault() {
        val alpha = installTwoBrowsers()
        val details = openRow(0, 1)
        // With two browsers and no default, only Set is offered.
        assertEquals(View.VISIBLE, details.get().button(R.id.category_details_set_defaults_Button).visibility)

        details.get().button(R.id.category_details_set_defaults_Button).performClick()
        continueThroughHelper(details)
        val chooser = shadowOf(details.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chooser.action)
        // After the helper, the activity starts the Browser function's view intent; on a device
        // the chooser resolves it.
        assertEquals("https://www.site.example", chooser.dataString)

        // The user picks Alpha in the system chooser and comes back; the resume then reports the
        // new default.
        details.returnAfter { TestDevice.setDefault(browserFilter, alpha) }
        assertEquals("Your default app was successfully set for Browser", latestDialogMessage())
        assertTrue(details.get().rows().contains("Alpha Browser" to View.VISIBLE))
    }

    @Test
    fun clearingADefaultOpensTheDefaultAppsDetailsThenReportsTheClearing() {
        val alpha = installTwoBrowsers()
        TestDevice.setDefault(browserFilter, alpha)
        val details = openRow(0, 1)

        details.get().button(R.id.category_details_clear_defaults_Button).performClick()
        continueThroughHelper(details)
        val settings = shadowOf(details.get()).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.alpha.browser", settings.dataString)

        // Clearing Alpha's preferred activities leaves no default, so Set shows again.
        details.returnAfter { TestDevice.clearDefaults("com.alpha.browser") }
        assertEquals("Your default app for Browser was successfully cleared", latestDialogMessage())
        assertEquals(View.VISIBLE, details.get().button(R.id.category_details_set_defaults_Button).visibility)
    }

    @Test
    fun aSingleAppIsTheDefaultWithNothingToSetOrClear() {
        installApp("com.alpha.browser", "Alpha Browser", browserFilter)

        val details = openRow(0, 1).get()

        // A single installed app is marked default even without a preferred activity.
        assertEquals(listOf("Alpha Browser" to View.VISIBLE), details.rows())
        assertEquals(View.GONE, details.button(R.id.category_details_set_defaults_Button).visibility)
        assertEquals(View.GONE, details.button(R.id.category_details_clear_defaults_Button).visibility)
    }

    @Test
    fun aNullEntryBlanksTheRecycledRowItIsBoundTo() {
        installApp("com.alpha.browser", "Alpha Browser", browserFilter)
        val handler = DefaultAppsApplication.getDefaultAppHandler()
        // The second entry is null so that one holder can be bound first to an app and then to
        // null, checking that the null bind blanks the name and the default mark.
        val apps = listOf(handler.getApplicationsForFunction(AppConstants.BROWSER)[0], null)
        val adapter = CategoryDetailsRecyclerAdapter(apps, AppConstants.BROWSER, handler)
        // A FrameLayout from a launched activity gives the holder a parent and a context to
        // inflate with.
        val holder = adapter.onCreateViewHolder(FrameLayout(launchMain()), 0)

        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)

        assertEquals("", holder.currentApplicationNameTextView.text.toString())
        assertEquals(View.GONE, holder.currentApplicationIsFavoriteImageView.visibility)
    }

    @Test
    fun tickingDoNotShowAgainSkipsTheHelperNextTime() {
        installTwoBrowsers()
        val details = openRow(0, 1)
        val set = details.get().button(R.id.category_details_set_defaults_Button)

        set.performClick()
        continueThroughHelper(details, tickDoNotShow = true)
        // The view intent from the first click is drained, so the next read comes from the second
        // click.
        shadowOf(details.get()).nextStartedActivity
        set.performClick()

        // With the box ticked, the second click starts the view intent directly and shows no
        // helper.
        assertEquals("https://www.site.example", shadowOf(details.get()).nextStartedActivity.dataString)
    }

    @Test
    fun aProFileTypeOffersGetProAndUnlocksAfterARewardedAd() {
        // In the free build the pro type shows the locked panel, child 1; Unlock stays hidden
        // while no ad fills.
        val locked = openRow(1, 2).get()
        val switcher = locked.findViewById<ViewSwitcher>(R.id.bottom_view_switcher)
        assertEquals(1, switcher.displayedChild)
        assertEquals(View.GONE, locked.button(R.id.category_details_unlock_feature_button).visibility)
        locked.button(R.id.category_details_get_pro_button).performClick()
        val menu = RoboMenu(locked)
        locked.onCreateOptionsMenu(menu)
        locked.onOptionsItemSelected(menu.findItem(R.id.action_get_pro))
        // The Get Pro button and the menu item each start the pro store page, and they are read in
        // that order.
        for (proPage in listOf(shadowOf(locked).nextStartedActivity, shadowOf(locked).nextStartedActivity)) {
            assertEquals("https://play.google.com/store/apps/details?id=com.obranex.defaultapps.pro", proPage.dataString)
        }

        // With fill on, the ad loads, so Unlock shows, and its click switches to the unlocked
        // panel, child 0.
        MobileAds.fill = true
        val details = openRow(1, 2).get()
        val unlock = details.button(R.id.category_details_unlock_feature_button)
        assertEquals(View.VISIBLE, unlock.visibility)
        unlock.performClick()
        assertEquals(0, details.findViewById<ViewSwitcher>(R.id.bottom_view_switcher).displayedChild)
    }

    @Test
    fun anInterstitialFollowsTheResultDialog() {
        // Fill is on so the interstitial can load; it is shown after the result dialog's positive
        // button and logged under the "Ads" tag.
        MobileAds.fill = true
        val alpha = installTwoBrowsers()
        val details = openRow(0, 1)
        details.returnAfter { TestDevice.setDefault(browserFilter, alpha) }

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg.startsWith("Interstitial ad shown") })
    }
}
