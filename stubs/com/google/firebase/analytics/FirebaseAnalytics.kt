// Stand-in for the analytics SDK, which no registry here serves: each event is written with its
// parameters to the Android log, under the tag FirebaseAnalytics.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    /**
     * Only logs; nothing is uploaded.
     */
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "Event $name $params")
    }

    object Event {
        const val SELECT_ITEM = "select_item"
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
    }
}
