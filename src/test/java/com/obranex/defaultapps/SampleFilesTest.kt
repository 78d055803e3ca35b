/*
 * Reads a sample file through the content resolver, which routes the app's content URIs to
 * SampleFileProvider. The tests check the bytes against the asset, the type against "text/plain"
 * and against the intent's own type, and that an unknown name fails as a missing file.
 */
package com.obranex.defaultapps

import android.net.Uri
import com.obranex.defaultapps.utility.AppConstants
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class SampleFilesTest {
    /**
     * This is a getter, so each read uses the current test's application.
     */
    private val resolver get() = TestDevice.application.contentResolver

    @Test
    fun aFileTypesIntentServesItsSampleFile() {
        // The Text files intent's data is the provider URI of the sample text file.
        val intent = DefaultAppsApplication.getDefaultAppHandler().getIntentForFunction(AppConstants.TEXT_FILES)

        val bytes = resolver.openInputStream(intent.data!!)!!.use { it.readBytes() }

        val asset = TestDevice.application.assets.open("sample_txt.txt").use { it.readBytes() }
        assertArrayEquals(asset, bytes)
        assertEquals("text/plain", resolver.getType(intent.data!!))
        assertEquals(intent.type, resolver.getType(intent.data!!))
    }

    @Test(expected = FileNotFoundException::class)
    fun aNameThatIsNotThereFailsAsAMissingFile() {
        resolver.openInputStream(Uri.parse("content://com.obranex.defaultapps/sample_none.txt"))
    }
}
