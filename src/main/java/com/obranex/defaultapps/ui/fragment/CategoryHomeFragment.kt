/*
 * Shows either the list of function categories (tab position 0) or the list of file types (any
 * other position), each paired with its current default app from defaultAppHandler. Tapping a row
 * opens CategoryDetailsActivity with the row's name and two flags: whether this is the file-type
 * list, and whether a default app exists. The tapped row index is remembered so the list scrolls
 * back to it when the list is rebuilt on resume. The fragment must be built with newInstance,
 * because onCreateView reads POSITION from arguments with a non-null assertion.
 */
package com.obranex.defaultapps.ui.fragment

import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.R
import com.obranex.defaultapps.ui.activity.CategoryDetailsActivity
import com.obranex.defaultapps.ui.adapter.CategoriesRecyclerAdapter
import com.obranex.defaultapps.utility.AppConstants

class CategoryHomeFragment : BaseFragment() {

    companion object {

        var shouldRefresh = false
        val POSITION = "POSITION"

        fun newInstance(position: Int): CategoryHomeFragment {
            val args = Bundle()
            args.putInt(POSITION, position)
            val fragment = CategoryHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mCategoriesRecyclerAdapter: CategoriesRecyclerAdapter
    private lateinit var categoriesRecyclerView: RecyclerView
    /**
     * Stays -1 until onCreateView copies the POSITION argument into it.
     */
    var position: Int = -1
    var positionToScroll = 0
    /**
     * Nothing in this class sets this to false, so here the list is rebuilt on every resume.
     */
    var needsRefresh = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the view for the fragment based on layout XML
        val view = inflater.inflate(R.layout.fragment_category_home, container, false)
        position = this.arguments!!.getInt(POSITION)
        categoriesRecyclerView = view.findViewById(R.id.fragment_category_home_recycler_view)

        categoriesRecyclerView.addItemDecoration(DividerItemDecoration(categoriesRecyclerView.context, DividerItemDecoration.VERTICAL))
        categoriesRecyclerView.layoutManager = LinearLayoutManager(activity)

        return view
    }

    private fun categoryItemClicked(categoryName: String, isDefaultAppAvailable: Boolean) {
        val startIntent = Intent(activity, CategoryDetailsActivity::class.java)
        startIntent.putExtra(AppConstants.CURRENT_CATEGORY, categoryName)
        startIntent.putExtra(AppConstants.CATEGORY_FILE_TYPE, isCategoryFileType())
        startIntent.putExtra(AppConstants.ARE_APPS_AVAILABLE, isDefaultAppAvailable)
        activity!!.startActivity(startIntent)
    }

    /**
     * Position 0 is the categories list; every other position counts as file types.
     */
    private fun isCategoryFileType(): Boolean {
        if (position == 0) {
            return false
        } else {
            return true
        }
    }

    override fun onResume() {

        super.onResume()
        if (needsRefresh) {
            var dataSet: List<String>
            if (position == 0) {
                dataSet = resources.getStringArray(R.array.categories).toList()

            } else {
                dataSet = resources.getStringArray(R.array.filetypes).toList()
            }

            // Index i holds the default app for dataSet[i]. The element type is nullable, so
            // entries may be null.
            val appList = ArrayList<ResolveInfo?>()
            for (i in 0 until dataSet.size) {
                appList.add(defaultAppHandler.getCurrentDefaultAppForFunction(dataSet[i]))
            }
            // The lambda's third parameter shadows the fragment's position field. It is the tapped
            // row, saved in positionToScroll for the next rebuild.
            mCategoriesRecyclerAdapter = CategoriesRecyclerAdapter(appList, dataSet, defaultAppHandler, { categoryName, isDefaultAppAvailable, position ->
                categoryItemClicked(categoryName!!, isDefaultAppAvailable)
                positionToScroll = position
            })
            categoriesRecyclerView.adapter = mCategoriesRecyclerAdapter
            // Restores the last tapped row, for example row 5 after returning from the details
            // screen. The initial value 0 gives the top.
            categoriesRecyclerView.scrollToPosition(positionToScroll)
        }

    }
}
