/*
 * Shows the feature-request web page inside the app in a WebView. The action bar is titled
 * "Feature Request" and has an up arrow.
 */
package com.obranex.defaultapps.ui.activity

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView

import com.obranex.defaultapps.R
import com.obranex.defaultapps.utility.AppConstants

class WebViewActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)

        webView = findViewById(R.id.web_view)
        val webSettings: WebSettings = webView.settings
        // WebView runs no scripts by default, so JavaScript is turned on for the page to work.
        webSettings.javaScriptEnabled = true
        webView.loadUrl("https://feedback.example/feature-request")

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = AppConstants.getDisplayName("Feature Request")

    }
}
