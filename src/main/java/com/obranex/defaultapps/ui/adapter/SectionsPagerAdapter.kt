/*
 * Backs a three-tab pager. Positions 0 and 1 each get a CategoryHomeFragment that is given its
 * position, and any other position gets AllDefaultsFragment.
 */
package com.obranex.defaultapps.ui.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.obranex.defaultapps.R
import com.obranex.defaultapps.ui.fragment.AllDefaultsFragment
import com.obranex.defaultapps.ui.fragment.CategoryHomeFragment

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */

private val TAB_TITLES: Array<Int> = arrayOf(
        R.string.tab_text_1,
        R.string.tab_text_2,
        R.string.tab_text_3
)

class SectionsPagerAdapter(private val context: Context,
        fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        when (position) {
            0, 1 -> {
                return CategoryHomeFragment.newInstance(position)
            }
            else -> {
                return AllDefaultsFragment.newInstance()
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Indexes TAB_TITLES directly, so positions stay valid only while getCount does not exceed
        // that array's three entries.
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        // Must agree with the size of TAB_TITLES and with the cases in getItem.
        return 3
    }
}
