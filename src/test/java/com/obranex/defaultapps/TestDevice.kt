/*
 * Shared test helpers built on Robolectric's shadow package manager. installApp registers a
 * package with a label and one activity holding a filter, and installChooser adds the system
 * chooser. setDefault and clearDefaults change preferred activities the way the system screens do.
 * launchMain and start build activities and then run the main looper, so the callers read settled
 * screens.
 */
package com.obranex.defaultapps

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obranex.defaultapps.ui.activity.MainActivity
import com.obranex.defaultapps.ui.fragment.CategoryHomeFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The host's side of the tests: the apps installed on the device, the defaults its user picks in
 * the system screens, and the app started as its launcher starts it.
 */
object TestDevice {
    /**
     * This is a getter, so it returns the application of the current test.
     */
    val application get() = RuntimeEnvironment.getApplication()
    private val packageManager get() = application.packageManager

    /**
     * Each read builds a new filter, so callers may add to it without changing others.
     */
    val browserFilter
        get() = IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("https")
        }

    fun installApp(packageName: String, label: String, filter: IntentFilter): ComponentName {
        val applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            // The label is what the app lists show as the app's name.
            nonLocalizedLabel = label
        }
        // Each package gets one activity, named after the package.
        val component = ComponentName(packageName, "$packageName.MainActivity")
        shadowOf(packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            this.applicationInfo = applicationInfo
        })
        shadowOf(packageManager).addActivityIfNotPresent(component)
        shadowOf(packageManager).addIntentFilterForActivity(component, filter)
        return component
    }

    /** The system chooser, which a device resolves to while no app is the default. */
    fun installChooser(filter: IntentFilter) {
        // The chooser belongs to the "android" package, the system package.
        val component = ComponentName("android", "com.android.internal.app.ResolverActivity")
        shadowOf(packageManager).addActivityIfNotPresent(component)
        shadowOf(packageManager).addIntentFilterForActivity(component, filter)
    }

    fun setDefault(filter: IntentFilter, component: ComponentName) {
        @Suppress("DEPRECATION")
        packageManager.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_SCHEME, null, component)
    }

    /**
     * Removes every preferred activity of the package, the state after the user clears its
     * defaults.
     */
    fun clearDefaults(packageName: String) = packageManager.clearPackagePreferredActivities(packageName)

    fun launchMain(): MainActivity {
        val intent = packageManager.getLaunchIntentForPackage(application.packageName)!!
        // setup runs create, start and resume; the looper is then run so posted pager and list
        // work finishes.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Shows a tab of the main screen, as the user's swipe does. */
    fun MainActivity.showTab(tab: Int) {
        // Setting the current item directly stands in for the swipe.
        findViewById<ViewPager>(R.id.view_pager).currentItem = tab
        idle()
    }

    /** Shows the Categories (0) or File types (1) tab and returns its list. */
    fun MainActivity.categoryList(tab: Int): RecyclerView {
        showTab(tab)
        // The fragment whose position equals the tab is chosen; first throws if no such fragment
        // exists.
        return supportFragmentManager.fragments.filterIsInstance<CategoryHomeFragment>()
                .first { it.position == tab }.view!!.findViewById(R.id.fragment_category_home_recycler_view)
    }

    /**
     * Only attached children are listed, so off-screen rows are absent.
     */
    val RecyclerView.rows get() = (0 until childCount).map { getChildAt(it) }

    fun <T : Activity> start(intent: Intent, activityClass: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(activityClass, intent).setup().also { idle() }

    /**
     * Runs every task waiting on the main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun latestDialogMessage(): String {
        // Reads the message text of the most recently shown dialog.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        return dialog.findViewById<TextView>(android.R.id.message).text.toString()
    }
}
