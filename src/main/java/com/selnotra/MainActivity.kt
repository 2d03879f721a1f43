/*
 * Shows a web page, whose address comes from a string resource, in a WebView with JavaScript
 * enabled, and reacts to connectivity-change broadcasts. onCreate registers a ConnectivityReceiver
 * and starts the page load. onResume hands this activity to the receiver as its listener, so
 * connectivity changes can reach onNetworkConnectionChanged, which shows a toast when offline and
 * reloads the page when online. Back presses walk back through WebView history first, and
 * onDestroy unregisters the receiver.
 */
package com.selnotra

import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

class MainActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {

    private var networkReceiver: ConnectivityReceiver? = null
    /**
     * Only loadWebView assigns this, and onBackPressed and the reload path read it, so that
     * assignment must succeed before either runs.
     */
    private lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Registered before the WebView is loaded, so a broadcast arriving early can lead to
        // a reload right after the first load.
        registerNetworkListener()
        loadWebView()
    }

    private fun registerNetworkListener() {
        try {
            networkReceiver = ConnectivityReceiver()
            registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun loadWebView() {
        try {
            mWebView = findViewById(R.id.webview)

            mWebView.loadUrl(getString(R.string.webUrl))

            val webSettings: WebSettings = mWebView.settings
            webSettings.javaScriptEnabled = true
            mWebView.webViewClient = object : WebViewClient() {

                // Keep navigation inside the WebView
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return false
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        try {
            manageNetworkChanges(isConnected)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate, so the listener is set only once the page load has already started.
        ConnectivityReceiver.setConnectivityReceiverListener(this)
    }

    private fun manageNetworkChanges(isConnected: Boolean) {
        // A false value only shows the toast; a true value reloads whatever page is currently
        // shown.
        when {
            !isConnected -> {
                Toast.makeText(this, getString(R.string.internet_issue), Toast.LENGTH_SHORT).show()
            }
            else -> {
                mWebView.reload()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Null when construction in registerNetworkListener threw, so unregistering is
            // skipped.
            if (networkReceiver != null)
                unregisterReceiver(networkReceiver)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
