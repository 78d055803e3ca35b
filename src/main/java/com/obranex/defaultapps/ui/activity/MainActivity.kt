/*
 * Hosts the main screen: a toolbar tied to a navigation drawer, and tabs bound to a view pager
 * whose pages come from SectionsPagerAdapter. onCreate makes the toolbar the support action bar,
 * then builds the drawer toggle against it and syncs the toggle's icon with the drawer state. The
 * activity handles drawer menu selections itself. Each item goes to rating, a feature-request
 * page, the pro version, or HelperActivity in its button-less full-screen mode. Back closes an
 * open drawer before leaving the activity.
 */
package com.obranex.defaultapps.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.obranex.defaultapps.DefaultAppsApplication
import com.obranex.defaultapps.R
import com.obranex.defaultapps.ui.adapter.SectionsPagerAdapter

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    private lateinit var navigationView: NavigationView
    private lateinit var versionText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        drawerLayout = findViewById(R.id.drawer_layout)
        // The two strings are the toggle's accessibility descriptions for opening and closing the
        // drawer.
        actionBarDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_open, R.string.nav_close)
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()
        navigationView = findViewById(R.id.navigation_view)
        versionText = findViewById(R.id.nav_version_id)
        navigationView.setNavigationItemSelectedListener(this)

        val sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        // Creates one tab per adapter page and keeps the selected tab and page in step.
        tabs.setupWithViewPager(viewPager)

        versionText.text = getAppVersionName()

        initiateAds(false)
        removeProMenuItem()
    }

    /**
     * Prefixes the manifest version name, so "2.0" becomes "v 2.0". If the app's own package info
     * cannot be found, it returns an empty string and the drawer label is left blank.
     */
    private fun getAppVersionName(): String? {
        return try {
            "v " + packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    private fun removeProMenuItem() {
        // Pro builds drop the get-pro entry, so the drawer never offers an upgrade to users who
        // already have it.
        if (DefaultAppsApplication.isProBuild()) {
            navigationView.menu.removeItem(R.id.nav_menu_item_get_pro_app)
        }
    }

    override fun onBackPressed() {
        // When the drawer is open, back only closes it and the activity stays.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_menu_item_rate_app -> showRateAppFallback()
            R.id.nav_menu_item_feature_request -> {
                // An ACTION_VIEW intent for the web address hands the page to whichever installed
                // app handles such links.
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://feedback.example/feature-request")
                startActivity(intent)
            }
            R.id.nav_menu_item_get_pro_app -> startActivityForProVersion(false)
            R.id.nav_menu_item_how_to_set_default -> {
                // Hide-buttons true opens HelperActivity in full-screen mode on the set-default
                // page.
                val intent = Intent(this, HelperActivity::class.java)
                intent.putExtra(INTENT_HELPER, INTENT_SET_DEFAULT)
                intent.putExtra(INTENT_HIDE_BUTTONS, true)
                startActivity(intent)
            }
            R.id.nav_menu_item_how_to_clear_default -> {
                // Same full-screen mode, but on the clear-default page.
                val intent = Intent(this, HelperActivity::class.java)
                intent.putExtra(INTENT_HELPER, INTENT_CLEAR_DEFAULT)
                intent.putExtra(INTENT_HIDE_BUTTONS, true)
                startActivity(intent)
            }
        }
        // The drawer closes after every selection, even an unmatched item, and returning true
        // marks the item as handled.
        drawerLayout.closeDrawer(Gravity.START)
        return true
    }
}
