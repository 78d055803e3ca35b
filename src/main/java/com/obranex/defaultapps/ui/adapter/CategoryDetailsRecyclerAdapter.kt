/*
 * Shows the resolved activities for one selected category as rows of app name and icon, and marks
 * each row whose package matches the category's current default. Every bind asks DefaultAppHandler
 * for that default and for each row's name and icon, so the adapter itself holds only the
 * ResolveInfo entries and the category key.
 */
package com.obranex.defaultapps.ui.adapter

import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obranex.defaultapps.R
import com.obranex.defaultapps.utility.DefaultAppHandler

/**
 * categoryResolve may hold null entries; those rows bind as blank rows rather than being removed
 * from the count.
 */
class CategoryDetailsRecyclerAdapter(private val categoryResolve: List<ResolveInfo?>, private val categorySelected: String, private val appUtility: DefaultAppHandler) : RecyclerView.Adapter<CategoryDetailsRecyclerAdapter.ViewHolder?>() {
    /**
     * Looks up the three row views once per holder, so later binds only set their contents.
     */
    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var currentApplicationNameTextView: TextView
        var currentApplicationIconImageView: ImageView
        var currentApplicationIsFavoriteImageView: ImageView

        init {
            currentApplicationNameTextView = itemView.findViewById(R.id.category_detail_list_item_appName)
            currentApplicationIconImageView = itemView.findViewById(R.id.category_detail_list_item_appIcon)
            currentApplicationIsFavoriteImageView = itemView.findViewById(R.id.category_detail_list_item_appIsDefault)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_category_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts every entry including nulls, so adapter positions line up one to one with
        // categoryResolve.
        return categoryResolve.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ri: ResolveInfo? = categoryResolve[position]
//      The app utility is needed to get the name and icon from the resolve info
        val currentDefault_ri = appUtility.getCurrentDefaultAppForFunction(categorySelected)
        // The default is fetched again on each bind, so the marker follows whatever the handler
        // reports at that moment rather than a value fixed when the adapter was built.
        val currentDefaultPackage = currentDefault_ri.activityInfo.applicationInfo .packageName
        if (ri != null) {
            val appPackage = ri.activityInfo.applicationInfo .packageName
            val currentApplicationName = appUtility.getApplicationNameFromResolveInfo(ri)
            val currentApplicationIcon = appUtility.getApplicationIconFromResolveInfo(ri)
            holder.currentApplicationNameTextView.text = currentApplicationName
            holder.currentApplicationIconImageView.setImageDrawable(currentApplicationIcon)
            // Matching is by package, not by activity, so if two rows come from the same app as
            // the default, both show the marker.
            if (appPackage == currentDefaultPackage)
                holder.currentApplicationIsFavoriteImageView.visibility = View.VISIBLE
            else
                holder.currentApplicationIsFavoriteImageView.visibility = View.GONE
        } else {
            // A recycled holder must not keep the previous row's name, icon and marker.
            holder.currentApplicationNameTextView.text = ""
            // Uses the platform's generic app icon as the placeholder for a null entry.
            holder.currentApplicationIconImageView.setImageResource(android.R.drawable.sym_def_app_icon)
            holder.currentApplicationIsFavoriteImageView.visibility = View.GONE
        }
    }
}
