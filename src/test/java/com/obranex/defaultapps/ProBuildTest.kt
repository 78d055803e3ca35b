/*
 * Runs the app as the pro build. ProBuild sets the package's version name to "1.0" before the
 * application's own start. The test then checks the main screen and the details screen of a type
 * that the free build locks.
 */
package com.obranex.defaultapps

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import com.google.android.material.navigation.NavigationView
import com.obranex.defaultapps.TestDevice.launchMain
import com.obranex.defaultapps.TestDevice.start
import com.obranex.defaultapps.ui.activity.CategoryDetailsActivity
import com.obranex.defaultapps.utility.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenu

/**
 * The pro build. Its own graphics mode gives it a sandbox of its own, since DefaultAppsApplication
 * keeps the build kind in a static that a free start has already set.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ProBuildTest.ProBuild::class)
class ProBuildTest {

    /** The package manager reports a version name without "free" before the app starts. */
    class ProBuild : DefaultAppsApplication() {
        override fun onCreate() {
            // This must run before super.onCreate, since the build kind is taken when the
            // application starts.
            shadowOf(packageManager).getInternalMutablePackageInfo(packageName).versionName = "1.0"
            super.onCreate()
        }
    }

    @Test
    fun proBuildHasNoAdsNoGetProAndUnlockedProTypes() {
        val main = launchMain()
        // The version is shown without "-free".
        assertEquals("v 1.0", main.findViewById<TextView>(R.id.nav_version_id).text)
        assertEquals(View.GONE, main.findViewById<View>(R.id.adView).visibility)
        assertNull(main.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.nav_menu_item_get_pro_app))

        // The details screen is opened directly with the extras a row would set: the GIF type,
        // flagged as a file type.
        val intent = Intent(main, CategoryDetailsActivity::class.java)
                .putExtra(AppConstants.CURRENT_CATEGORY, AppConstants.IMAGES_GIF)
                .putExtra(AppConstants.CATEGORY_FILE_TYPE, true)
        val details = start(intent, CategoryDetailsActivity::class.java).get()
        assertEquals("Images (.gif)", details.supportActionBar!!.title.toString())
        // Child 0 is the unlocked panel; the free build shows child 1.
        assertEquals(0, details.findViewById<ViewSwitcher>(R.id.bottom_view_switcher).displayedChild)
        val menu = RoboMenu(details)
        details.onCreateOptionsMenu(menu)
        assertNull(menu.findItem(R.id.action_get_pro))
    }
}
