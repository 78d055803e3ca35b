/*
 * Robolectric tests of the All defaults tab, which lists apps that hold a preferred activity. Each
 * test installs fake apps through TestDevice, makes them defaults and launches the main screen. It
 * then reads the tab's rows keyed by app label. One test follows the Clear button through
 * HelperActivity to the system app-details screen. The other checks the summaries for an unknown
 * MIME type and for a browser filter with an authority.
 */
package com.obranex.defaultapps

import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.TestDevice.browserFilter
import com.obranex.defaultapps.TestDevice.installApp
import com.obranex.defaultapps.TestDevice.launchMain
import com.obranex.defaultapps.TestDevice.rows
import com.obranex.defaultapps.TestDevice.setDefault
import com.obranex.defaultapps.TestDevice.showTab
import com.obranex.defaultapps.TestDevice.start
import com.obranex.defaultapps.ui.activity.HelperActivity
import com.obranex.defaultapps.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllDefaultsTest {

    /**
     * The filter carries a data type only and no scheme, so the row's summary comes from the
     * type's top-level part.
     */
    private fun viewerOf(type: String) = IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataType(type)
    }

    private fun MainActivity.allDefaultsRows(): Map<String, View> {
        showTab(2)
        // Rows are keyed by label, so two apps with the same label would share one entry.
        return findViewById<RecyclerView>(R.id.fragment_clear_all_defaults_listView).rows.associateBy {
            it.findViewById<TextView>(R.id.fragment_clear_all_defaults_list_item_application_name).text.toString()
        }
    }

    private fun View.summary() =
            findViewById<TextView>(R.id.fragment_clear_all_defaults_list_item_application_category).text.toString()

    @Test
    fun aTypeOnlyDefaultShowsItsKindAndClearOpensThatPackagesDetails() {
        val gallery = viewerOf("image/png")
        setDefault(gallery, installApp("com.alpha.gallery", "Alpha Gallery", gallery))
        val main = launchMain()

        val row = main.allDefaultsRows().getValue("Alpha Gallery")
        // "image/png" has the top-level type "image", which is shown as "Images".
        assertEquals("Images", row.summary())

        row.findViewById<Button>(R.id.fragment_clear_all_defaults_list_item_clearDefaultButton).performClick()
        // Clear first starts the helper for a result; the settings screen follows only after that
        // result is handed back.
        val helper = shadowOf(main).nextStartedActivityForResult
        val helperActivity = start(helper.intent, HelperActivity::class.java).get()
        helperActivity.findViewById<Button>(R.id.continue_button).performClick()
        // The helper's own result code, set by Continue, is what lets the main screen go on to the
        // settings screen.
        shadowOf(main).receiveResult(helper.intent, shadowOf(helperActivity).resultCode, null)
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.alpha.gallery", settings.dataString)
    }

    @Test
    fun summariesLeaveUnknownTypesOutAndNameBrowsersWithTheirAuthorities() {
        // "chemical" is not one of the known top-level types, so the summary stays empty.
        val molecules = viewerOf("chemical/x-pdb")
        setDefault(molecules, installApp("com.alpha.molecules", "Alpha Molecules", molecules))
        // browserFilter builds a new filter on each read, so adding the authority here changes no
        // other test's filter.
        val browser = browserFilter.apply { addDataAuthority("site.example", "8443") }
        setDefault(browser, installApp("com.alpha.browser", "Alpha Browser", browser))

        val rows = launchMain().allDefaultsRows()

        assertEquals("", rows.getValue("Alpha Molecules").summary())
        assertEquals("Web browser - site.example:8443", rows.getValue("Alpha Browser").summary())
    }
}
