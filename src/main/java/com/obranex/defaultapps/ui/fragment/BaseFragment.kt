package com.obranex.defaultapps.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obranex.defaultapps.DefaultAppsApplication
import com.obranex.defaultapps.utility.DefaultAppHandler

/**
 * Base fragment has just the default handler object for fragments to use the default apps
 */
open class BaseFragment : Fragment() {

    lateinit var defaultAppHandler: DefaultAppHandler

    /**
     * The handler is set in onCreate, so subclasses may use it from onCreateView onward but not
     * before.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultAppHandler = DefaultAppsApplication.getDefaultAppHandler()
    }
}
