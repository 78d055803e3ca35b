/*
 * Starts whatever activity the manifest names as launcher, runs its pending work, then walks the
 * shown views, printing texts and drawing the screen into a PNG. The native graphics mode makes
 * draw produce real pixels.
 */
package com.obranex.defaultapps

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, not a test: Robolectric, the host, creates the application and launches the
 * manifest's launcher activity; the texts on the screen are printed and the screen is saved as
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {

    @Test
    fun launch() {
        val application = RuntimeEnvironment.getApplication()
        val launchIntent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        // The activity class comes from the launch intent, so the test follows the manifest
        // instead of naming a class.
        val activityClass = Class.forName(launchIntent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launchIntent).setup().get()
        // Posted work such as fragments and list binding is run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.window.decorView
        printTexts(screen)
        // The bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/launch.png")
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
