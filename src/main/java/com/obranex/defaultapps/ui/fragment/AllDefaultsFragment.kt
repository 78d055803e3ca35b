/*
 * Lists every app package that holds preferred (default) activities, one row per package, each
 * with a button to clear its defaults. onCreateView only sets up the RecyclerView. The data comes
 * later: each onResume calls loadDefaultApps to query the package manager, then attaches a fresh
 * adapter. Clicks go through onClearButtonClicked to the hosting MainActivity, which does the
 * analytics and the clearing.
 */
package com.obranex.defaultapps.ui.fragment

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.R
import com.obranex.defaultapps.ui.activity.MainActivity
import com.obranex.defaultapps.ui.adapter.ClearAllDefaultsRecyclerAdapter
import com.obranex.defaultapps.utility.AppConstants
import com.obranex.defaultapps.utility.PackageInfo
import java.util.TreeMap

class AllDefaultsFragment : BaseFragment(){

    private lateinit var clearAllDefaultsRecyclerAdapter: ClearAllDefaultsRecyclerAdapter
    private lateinit var defaultRecyclerView: RecyclerView
    /**
     * Created on the first load, then reused. Each load clears and refills this same list instance
     * instead of replacing it.
     */
    private var defaultAppList: MutableList<PackageInfo>? = null

    companion object {
        fun newInstance(): AllDefaultsFragment {
            val args = Bundle()
            val fragment = AllDefaultsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_clear_all_defaults, container, false)

        defaultRecyclerView = rootView.findViewById(R.id.fragment_clear_all_defaults_listView)
        defaultRecyclerView.addItemDecoration(DividerItemDecoration(defaultRecyclerView.context, DividerItemDecoration.VERTICAL))
        defaultRecyclerView.layoutManager = LinearLayoutManager(activity)

        return rootView
    }

    /**
     * Casts the host to MainActivity, so attaching this fragment to any other activity throws
     * ClassCastException here. The analytics event is sent before the clear request.
     */
    private fun onClearButtonClicked(packageName: String) {
        (activity as MainActivity).sendAnalyticsEvent(AppConstants.ANALYTICS_ID_ALL_DEFAULTS_CLEAR, packageName)
        (activity as MainActivity).onClearDefaultClickedForPackage(packageName)
    }

    /**
     * Reloading on every resume means that coming back after clearing a default shows the updated
     * set of packages.
     */
    override fun onResume() {
        super.onResume()
        loadDefaultApps()
        clearAllDefaultsRecyclerAdapter = ClearAllDefaultsRecyclerAdapter(defaultAppList) { packageName ->
            onClearButtonClicked(packageName)
        }
        defaultRecyclerView.adapter = clearAllDefaultsRecyclerAdapter
    }

    private fun loadDefaultApps() {

        val filters: MutableList<IntentFilter> = ArrayList()
        val components: MutableList<ComponentName> = ArrayList()
        // getPreferredActivities fills both lists in step, so index i of filters belongs to
        // index i of components; the loop below relies on that pairing.
        activity!!.applicationContext.packageManager.getPreferredActivities(filters, components, null)

        // Keyed by package name, so several filters from one package merge into one PackageInfo,
        // and values come out sorted by package name. For example, two filters from "a.b" and one
        // from "c.d" give two entries, ordered a.b then c.d.
        val appList = TreeMap<String, PackageInfo>()
        for (i in 0 until components.size) {

            val componentName = components[i]
            val filter = filters[i]

            val packageName = componentName.packageName
            val pi = appList[packageName]

            // The first filter seen for a package creates and initialises its PackageInfo. Later
            // filters for that package are only appended.
            if (pi == null) {
                val newPackageInfo = PackageInfo()
                newPackageInfo.init(activity!!.baseContext, packageName)
                newPackageInfo.add(filter)
                appList[packageName] = newPackageInfo
            } else {
                pi.add(filter)
            }
        }

        if (defaultAppList == null) {
            defaultAppList = ArrayList()
        }

        // Clearing first drops packages that no longer hold any preferred activity since the
        // previous load.
        defaultAppList!!.clear()
        defaultAppList!!.addAll(appList.values)
    }
}
