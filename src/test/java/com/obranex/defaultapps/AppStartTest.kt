/*
 * Tests of the main screen as the free build first shows it, and of the screens its drawer starts.
 * tapDrawerItem opens the drawer, fires one menu item and returns whatever activity that started.
 * analyticsEvents reads the messages logged under the "FirebaseAnalytics" tag, so events are
 * checked as logged text. Further tests cover the How To pages, the review fallback and
 * WebViewActivity.
 */
package com.obranex.defaultapps

import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.ViewSwitcher
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.obranex.defaultapps.TestDevice.idle
import com.obranex.defaultapps.TestDevice.launchMain
import com.obranex.defaultapps.TestDevice.start
import com.obranex.defaultapps.ui.activity.HelperActivity
import com.obranex.defaultapps.ui.activity.MainActivity
import com.obranex.defaultapps.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The pro build's page is this same URL with ".pro" appended.
     */
    private val freeStorePage = "https://play.google.com/store/apps/details?id=com.obranex.defaultapps"
    private val proStorePage = "$freeStorePage.pro"

    /** Opens the drawer and taps one of its items, as the user does. */
    private fun MainActivity.tapDrawerItem(id: Int): Intent? {
        // The drawer opens without animation, so the item can act at once.
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(id, 0)
        // The item's work may be posted to the main looper, so it is run before reading the
        // started activity; null means the item started nothing.
        idle()
        return shadowOf(this).nextStartedActivity
    }

    private fun analyticsEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    @Test
    fun startShowsToolbarDrawerTabsVersionAndAdBanner() {
        val main = launchMain()

        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Default Apps", toolbar.title)
        assertNotNull(toolbar.navigationIcon)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Categories", "File types", "All defaults"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The version line carries "-free" here; ProBuildTest checks the pro build's form.
        assertEquals("v 1.0-free", main.findViewById<TextView>(R.id.nav_version_id).text)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adView).visibility)
        assertNotNull(main.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.nav_menu_item_get_pro_app))
    }

    @Test
    fun rateAppOpensTheRunningBuildsStorePage() {
        val intent = launchMain().tapDrawerItem(R.id.nav_menu_item_rate_app)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(freeStorePage, intent.dataString)
        // Both fields must appear in the same logged event.
        assertTrue(analyticsEvents().any { it.contains("item_id=RATE_APP") && it.contains("item_name=RATE_APP_CLICKED") })
    }

    @Test
    fun featureRequestOpensTheFeedbackPage() {
        val intent = launchMain().tapDrawerItem(R.id.nav_menu_item_feature_request)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://feedback.example/feature-request", intent.dataString)
    }

    @Test
    fun getProOpensTheProStorePageAndSendsItsEvent() {
        val intent = launchMain().tapDrawerItem(R.id.nav_menu_item_get_pro_app)!!
        assertEquals(proStorePage, intent.dataString)
        val events = analyticsEvents()
        assertTrue(events.any { it.startsWith("Event select_item ") && it.contains("item_id=GET_PRO_CLICKED") })
    }

    @Test
    fun howToPagesOpenFullScreenWithoutButtonsAndUpClosesThem() {
        val main = launchMain()
        // Each drawer item is paired with the ViewSwitcher child it should show: 0 for clearing a
        // default, 1 for setting one.
        for ((item, page) in listOf(R.id.nav_menu_item_how_to_clear_default to 0, R.id.nav_menu_item_how_to_set_default to 1)) {
            val intent = main.tapDrawerItem(item)!!
            val helper = start(intent, HelperActivity::class.java).get()
            assertEquals(page, helper.findViewById<ViewSwitcher>(R.id.scroll_view_switcher).displayedChild)
            assertEquals(View.GONE, helper.findViewById<View>(R.id.continue_button).visibility)
            assertEquals(View.GONE, helper.findViewById<View>(R.id.helper_do_not_show).visibility)
            assertEquals("How To", helper.supportActionBar!!.title.toString())
            // Up from a How To page finishes the helper.
            helper.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            assertTrue(helper.isFinishing)
        }
    }

    @Test
    fun inAppReviewFallsBackToTheStorePageWithoutPlayStore() {
        val main = launchMain()
        main.askForReview()
        idle()
        // The review fallback opens the same store page as Rate App.
        assertEquals(freeStorePage, shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun webViewActivityLoadsTheFeedbackPageWithUpNavigation() {
        // No extras are given; the activity still loads the feedback page.
        val intent = Intent(TestDevice.application, WebViewActivity::class.java)
        val activity = start(intent, WebViewActivity::class.java).get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        assertEquals("https://feedback.example/feature-request", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("Feature Request", activity.supportActionBar!!.title.toString())
        // Up is handled only when the manifest names a parent to go up to.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home)))
    }
}
