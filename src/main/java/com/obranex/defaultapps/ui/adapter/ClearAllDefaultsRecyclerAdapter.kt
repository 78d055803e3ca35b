/*
 * Lists packages as rows with an icon, a label, a one-line summary from toSimpleString and a
 * button that hands the row's package name to clickListener. Each bind reads its entry from
 * packageInfoList by position. Null entries still take a row and are shown blank, with no button
 * action.
 */
package com.obranex.defaultapps.ui.adapter

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obranex.defaultapps.R
import com.obranex.defaultapps.utility.PackageInfo

class ClearAllDefaultsRecyclerAdapter
(private var packageInfoList: List<PackageInfo?>?,
        private val clickListener: (String) -> Unit) : RecyclerView.Adapter<ClearAllDefaultsRecyclerAdapter.ViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_clear_all_defaults_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list is declared nullable but must be set whenever the count is asked, because a
        // null list here throws.
        return packageInfoList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, clickListener)
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val appIconView: ImageView = itemView.findViewById<ImageView>(R.id.fragment_clear_all_defaults_list_item_application_icon)
        private val appNameTextView: TextView = itemView.findViewById<TextView>(R.id.fragment_clear_all_defaults_list_item_application_name)
        private val appCategoryTextView: TextView = itemView.findViewById<TextView>(R.id.fragment_clear_all_defaults_list_item_application_category)
        private val clearDefault: Button = itemView.findViewById<Button>(R.id.fragment_clear_all_defaults_list_item_clearDefaultButton)

        fun bind(position: Int, clickListener: (String) -> Unit) {
            val packageInfo: PackageInfo? = packageInfoList?.get(position)

            if (packageInfo != null) {
                try {
                    // The icon is fetched from PackageManager by package name at bind time rather
                    // than being stored in PackageInfo.
                    appIconView.setImageDrawable(itemView.context.packageManager.getApplicationIcon(packageInfo.getPackageName()))
                } catch (nnfe: PackageManager.NameNotFoundException) {
                    // A package that is no longer installed falls back to the generic app icon
                    // instead of failing the bind.
                    appIconView.setImageResource(android.R.drawable.sym_def_app_icon)
                }
                appNameTextView.text = packageInfo.getLabel()
                appCategoryTextView.text = packageInfo.toSimpleString()
                // The listener captures this bind's packageInfo, and each rebind replaces it, so a
                // recycled holder reports the package it currently shows.
                clearDefault.setOnClickListener(View.OnClickListener {
                    clickListener(packageInfo.packageName) })

            } else {
                // The null branch resets everything that a row used this holder for before.
                appIconView.setImageResource(android.R.drawable.sym_def_app_icon)
                appNameTextView.text = ""
                appCategoryTextView.text = ""
                // Removing the listener keeps a blank row from firing the package of the row this
                // holder showed before.
                clearDefault.setOnClickListener(null)
            }
        }

    }
}
