/*
 * Shows one of two how-to pages, picked by an intent extra, in one of two modes. In dialog mode it
 * has a continue button and a do-not-show-again checkbox; in full-screen mode those are hidden and
 * the action bar shows an up arrow. onCreate reads both extras first, because the theme and window
 * feature must be set before setContentView inflates the layout. Continue may store the helper
 * type in shared preferences, then returns RESULT_OK and closes.
 */
package com.obranex.defaultapps.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.ViewSwitcher

import androidx.appcompat.app.AppCompatActivity

import com.obranex.defaultapps.R
import com.obranex.defaultapps.utility.AppConstants

class HelperActivity : BaseActivity() {

    private lateinit var continueButton: Button
    private lateinit var doNotShowAgain: CheckBox
    private lateinit var viewSwitcher: ViewSwitcher
    private var hideButtons = false
    private lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This value also serves as the preference key written in saveToPreferences.
        type = intent.getStringExtra(INTENT_HELPER)
        hideButtons = intent.getBooleanExtra(INTENT_HIDE_BUTTONS, false)
        // The mode decides the theme, which has to be applied before setContentView below.
        if (hideButtons) {
            setTheme(R.style.AppTheme)
        } else {
            setTheme(android.R.style.Theme_Material_Dialog_NoActionBar)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            // Touches outside the dialog do not dismiss it, so the user must press continue, which
            // sets the result.
            setFinishOnTouchOutside(false)
        }

        setContentView(R.layout.activity_helper)

        continueButton = findViewById(R.id.continue_button)
        doNotShowAgain = findViewById(R.id.helper_do_not_show)
        viewSwitcher = findViewById(R.id.scroll_view_switcher)

        setupScrollView(type)

        continueButton.setOnClickListener {
            if (doNotShowAgain.isChecked) {
                saveToPreferences(type)
            }
            setResult(AppCompatActivity.RESULT_OK)
            finish()
        }

        // Full-screen mode leaves only the instructions visible; the up arrow enabled here is
        // handled in onOptionsItemSelected.
        if (hideButtons) {
            doNotShowAgain.visibility = View.GONE
            continueButton.visibility = View.GONE
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = AppConstants.getDisplayName("How To")
        }
    }

    private fun setupScrollView(type: String) {
        // An unrecognised type matches neither branch and leaves the switcher on its default
        // child.
        when {
            type == INTENT_CLEAR_DEFAULT -> {
                viewSwitcher.displayedChild = 0
            }
            type == INTENT_SET_DEFAULT -> {
                viewSwitcher.displayedChild = 1
            }
        }
    }

    // Marks this helper type as not to be shown again
    private fun saveToPreferences(type: String) {
        // The key is the helper type and the value is false; commit writes synchronously, so the
        // flag is stored before finish runs.
        val edit = sharedPreferences.edit()
        edit.putBoolean(type, false)
        edit.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the helper without calling setResult.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
