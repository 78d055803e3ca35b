/*
 * Tests of the first two tabs of the main screen. The Categories rows are keyed by name; the tests
 * check the order of the first five, a default's name and icon, and the texts for no default and
 * for no app. The File types rows are read by position; the tests check the MIME type line and the
 * superscript "pro" mark that the free build puts on pro types.
 */
package com.obranex.defaultapps

import android.content.Intent
import android.content.IntentFilter
import android.text.Spanned
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obranex.defaultapps.TestDevice.browserFilter
import com.obranex.defaultapps.TestDevice.categoryList
import com.obranex.defaultapps.TestDevice.installApp
import com.obranex.defaultapps.TestDevice.installChooser
import com.obranex.defaultapps.TestDevice.launchMain
import com.obranex.defaultapps.TestDevice.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryListsTest {

    /**
     * Each call launches a new main screen.
     */
    private fun rowsOfTab(tab: Int): List<View> = launchMain().categoryList(tab).rows

    private fun View.text(id: Int) = findViewById<TextView>(id).text

    @Test
    fun categoriesTabShowsEachFunctionsDefaultOrWhyThereIsNone() {
        // A single browser becomes the shown default with no preferred activity.
        installApp("com.alpha.browser", "Alpha Browser", browserFilter)
        val mailFilter = IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        }
        // The chooser plus two mail apps leave Email with no default.
        installChooser(mailFilter)
        installApp("com.alpha.mail", "Alpha Mail", mailFilter)
        installApp("com.beta.mail", "Beta Mail", mailFilter)

        // associateBy keeps insertion order, so the keys follow the rows' order on screen.
        val rows = rowsOfTab(0).associateBy { it.text(R.id.categoryName).toString() }

        assertEquals(listOf("Home Launcher", "Browser", "Camera", "Messaging", "Email"), rows.keys.take(5))
        val browser = rows.getValue("Browser")
        assertNotNull(browser.findViewById<ImageView>(R.id.categoryImage).drawable)
        assertEquals("Alpha Browser", browser.text(R.id.currentDefaultAppName))
        assertEquals(View.VISIBLE, browser.findViewById<View>(R.id.currentDefaultImage).visibility)
        assertEquals(View.GONE, browser.findViewById<View>(R.id.category_mime_type).visibility)
        assertEquals("No Default Set", rows.getValue("Email").text(R.id.currentDefaultAppName))
        // Nothing handles the camera, so the row says No App Installed and hides the default icon.
        assertEquals("No App Installed", rows.getValue("Camera").text(R.id.currentDefaultAppName))
        assertEquals(View.GONE, rows.getValue("Camera").findViewById<View>(R.id.currentDefaultImage).visibility)
    }

    @Test
    fun fileTypesTabShowsMimeTypesAndMarksProTypesInTheFreeBuild() {
        val rows = rowsOfTab(1)

        assertEquals("Images (.png)", rows[0].text(R.id.categoryName).toString())
        assertEquals("image/png", rows[0].text(R.id.category_mime_type))
        // The pro row's text carries spans, so it is read as Spanned.
        val gif = rows[2].text(R.id.categoryName) as Spanned
        assertEquals("Images (.gif) pro", gif.toString())
        val mark = gif.getSpans(0, gif.length, SuperscriptSpan::class.java).single()
        assertEquals("pro", gif.substring(gif.getSpanStart(mark), gif.getSpanEnd(mark)))
        // Row 0 passes as plain text or as a Spanned with no superscript over its 13 characters,
        // "Images (.png)".
        assertTrue(rows[0].text(R.id.categoryName) !is Spanned || (rows[0].text(R.id.categoryName) as Spanned)
                .getSpans(0, 13, SuperscriptSpan::class.java).isEmpty())
    }
}
