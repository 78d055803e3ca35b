package com.obranex.defaultapps.ui.adapter

import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obranex.defaultapps.R
import com.obranex.defaultapps.utility.AppConstants
import com.obranex.defaultapps.utility.DefaultAppHandler

//::  This class handles displaying the cards for the main activity
//::  It extends RecyclerView.Adapter (from the androidx.recyclerview library)
//::  RecyclerView is an android class which handles displaying long or irregularly sized lists
//::  It works by packing the views in views in a holder that can be populated with information
//::  It also works the best in my opinion when working with scrollable lists

class CategoriesRecyclerAdapter(
        var resolveInfoList: List<ResolveInfo?>,
        var categoriesList: List<String?>,
        var appUtility: DefaultAppHandler,
        private val clickListener: (String?, Boolean, Int) -> Unit)
    : RecyclerView.Adapter<CategoriesRecyclerAdapter.ViewHolder>() {
    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row itself; passing
     * parent still lets the layout params from the row layout apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_category_home, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Row count comes from categoriesList only, so resolveInfoList must be at least as long
        // and index-aligned with it, or bind throws IndexOutOfBoundsException.
        return categoriesList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, clickListener)
    }


    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        private val categoryNameTextView: TextView = itemView.findViewById(R.id.categoryName)
        private val categoryImageView: ImageView = itemView.findViewById(R.id.categoryImage)
        private val currentDefaultImageView: ImageView = itemView.findViewById(R.id.currentDefaultImage)
        private val currentDefaultTextView: TextView = itemView.findViewById(R.id.currentDefaultAppName)
        private val categoryMimeType: TextView = itemView.findViewById(R.id.category_mime_type)

        /**
         * Every branch sets both the text and the visibility it touches, because recycled holders
         * keep whatever the previous row left on them.
         */
        fun bind(position: Int, clickListener: (String?, Boolean, Int) -> Unit) {
//          gets the category for the given card, and creates the image view
            val category: String? = categoriesList[position]
            val iconId: Int = appUtility.getIconForFunction(category)
            categoryImageView.setImageResource(iconId)
//          sets the category name from the AppConstants class
            categoryNameTextView.text = AppConstants.getDisplayName(category)

            val mimeType : String = appUtility.getMimeTypeForFunction(category)
//          hide the mime type view when the category has no mime type, otherwise display it
            if (0 == mimeType.length) {
                categoryMimeType.visibility = View.GONE
            } else {
                categoryMimeType.visibility = View.VISIBLE
                categoryMimeType.text = mimeType
            }
            // Reset for each bind so a recycled holder never carries the previous row's installed
            // state into its click handler.
            var appsInstalled: Boolean = true
//          If no current app for this category, display "No App Installed" in the current default space
            val ri : ResolveInfo? = resolveInfoList[position]
            if (null == ri) {
                currentDefaultTextView.text = "No App Installed"
                currentDefaultImageView.visibility = View.GONE
                appsInstalled = false
            }
            else {
                appsInstalled = true
//              call methods to get current default app name and icon from the resolve info if it is installed
                val currentDefaultAppName = appUtility.getApplicationNameFromResolveInfo(ri)
                val currentDefaultAppIcon = appUtility.getApplicationIconFromResolveInfo(ri)
//              Sometimes there is no default App and Android itself return the resolve info.  Display "No Default Set" if this is the case
                if ("android" == ri.activityInfo.packageName){
                    currentDefaultTextView.text = "No Default Set"
                    currentDefaultImageView.visibility = View.GONE
                }
                else {
                    currentDefaultTextView.text = currentDefaultAppName
                    currentDefaultImageView.visibility = View.VISIBLE
                    currentDefaultImageView.setImageDrawable(currentDefaultAppIcon)
                }
            }
//          pass the click back to the listener supplied by the caller
            itemView.setOnClickListener {
                clickListener(category, appsInstalled, position)
            }
        }
    }
}
