/*
 * Robolectric tests that set up MainActivity, then drive its WebView loading, back handling and
 * reaction to connectivity changes through shadow objects. The connectivity test swaps the shadow
 * manager's active network and replays the system broadcast to simulate going offline and coming
 * back.
 */
package com.selnotra

import android.content.Intent
import android.net.ConnectivityManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() runs create, start and resume, so the activity's initial page load has already
     * happened before any test body runs.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.findViewById<WebView>(R.id.webview)
    private val shadow = shadowOf(webView)
    private val webUrl = activity.getString(R.string.webUrl)

    @Test
    fun startOpensTheSiteAndKeepsLinksInside() {
        assertEquals(webUrl, shadow.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        // A false result means the WebView keeps the navigation itself, and lastLoadedUrl stays
        // unchanged.
        assertFalse(shadow.webViewClient.shouldOverrideUrlLoading(webView, null as WebResourceRequest?))
        assertEquals(webUrl, shadow.lastLoadedUrl)
    }

    @Test
    fun backStepsThroughHistoryThenFinishes() {
        // With history available, back should call goBack once and not finish; without history it
        // should finish.
        shadow.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(activity.isFinishing)
        shadow.setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun toastWhenOfflineAndReloadWhenBack() {
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        // The original network is saved so it can be restored later to simulate coming back
        // online.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        broadcast()
        assertEquals(activity.getString(R.string.internet_issue), ShadowToast.getTextOfLatestToast())
        // Loading a different URL lets the asserts check that the reload stays on the current page
        // instead of returning to webUrl.
        webView.loadUrl("https://selnotra.com/a")
        connectivity.setActiveNetworkInfo(network)
        broadcast()
        assertEquals(1, shadow.reloadInvocations)
        assertEquals("https://selnotra.com/a", shadow.lastLoadedUrl)
    }

    private fun broadcast() {
        activity.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        // Broadcast delivery is queued on the main looper, so idling it runs the receiver before
        // the asserts.
        ShadowLooper.idleMainLooper()
    }
}
