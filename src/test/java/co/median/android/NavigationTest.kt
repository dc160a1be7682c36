package co.median.android

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay

/**
 * Creates MainActivity and takes it through the full start-up lifecycle.
 */
fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * The last URL handed to loadUrl on the WebView.
 */
val MainActivity.loaded: String? get() = shadowOf(webView).lastLoadedUrl

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val app = startApp()

    @Test
    fun startLoadsHomeUrl() {
        assertEquals("https://www.example.com/", app.loaded)
    }

    @Test
    fun tabs() {
        val tabs = app.tabBarManager.view
        // A blank page first, so any load by the initial tab selection would show.
        app.webView.loadUrl("about:blank")
        app.refreshTabs()
        assertEquals("the first selection loads nothing", "about:blank", app.loaded)
        (tabs.getChildAt(1) as Button).performClick()
        assertEquals("https://www.example.com/news", app.loaded)
        (tabs.getChildAt(2) as Button).performClick()
        assertEquals("https://www.example.com/search", app.loaded)
        // The search tab's focus script runs only once its page has finished loading.
        assertNull(shadowOf(app.webView).lastEvaluatedJavascript)
        shadowOf(app.webView).webViewClient.onPageFinished(app.webView, app.loaded)
        assertEquals("document.querySelector('input').focus()", shadowOf(app.webView).lastEvaluatedJavascript)
    }

    @Test
    fun sections() {
        assertEquals(2, shadowOf(app).optionsMenu.size())
        shadowOf(app).clickMenuItem(1)
        assertEquals("https://www.example.com/about", app.loaded)
    }

    @Test
    fun starRedirectWins() {
        // The "*" redirect wins over an exact match, for direct loads and for link clicks alike.
        app.cfg.urlRedirects = hashMapOf("https://www.example.com/news" to "https://b/", "*" to "https://a/")
        app.urlNavigator.loadUrl("https://www.example.com/news", true, true)
        assertEquals("https://a/", app.loaded)
        app.webView.loadUrl("about:blank")
        // True because the redirect target is loaded instead of the link.
        assertTrue(shadowOf(app.webView).webViewClient.shouldOverrideUrlLoading(app.webView, request("https://www.example.com/")))
        assertEquals("https://a/", app.loaded)
        // Without "*" the exact match applies.
        app.cfg.urlRedirects.remove("*")
        app.loadUrl("https://www.example.com/news", null)
        assertEquals("https://b/", app.loaded)
    }

    @Test
    fun linkRules() {
        val client = shadowOf(app.webView).webViewClient
        // A subdomain stays in the WebView and starts nothing; another domain goes out as a VIEW
        // intent.
        assertFalse(client.shouldOverrideUrlLoading(app.webView, request("https://shop.example.com/cart")))
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(client.shouldOverrideUrlLoading(app.webView, request("https://other.org/")))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://other.org/", started.dataString)
    }

    @Test
    fun keyboardReloadsPageUrlWithItsState() {
        app.layoutTracker.pageUrl = "https://www.example.com/kb?x=1"
        app.layoutTracker.bottomInset = -1 // measured afresh, as on a device with a system bar
        visibleFrame(450) // a 20 px system bar below the frame: the baseline
        // The baseline itself reloads nothing.
        assertEquals("https://www.example.com/", app.loaded)
        // 450 - 250 = 200 px is covered, so the keyboard counts as shown, and pageUrl reloads with
        // its own x=1 kept.
        visibleFrame(250)
        val shown = Uri.parse(app.loaded)
        assertEquals("1", shown.getQueryParameter("x"))
        assertEquals("true", shown.getQueryParameter("keyboardShown"))
        assertEquals("200", shown.getQueryParameter("keyboardHeight"))
        // Back at the baseline the keyboard counts as hidden.
        visibleFrame(450)
        assertEquals("false", Uri.parse(app.loaded).getQueryParameter("keyboardShown"))
    }

    @Test
    fun keyboardWithNoSystemBarBelow() {
        app.layoutTracker.pageUrl = "https://www.example.com/kb"
        visibleFrame(470) // the frame reaches the bottom: a baseline inset of 0
        visibleFrame(270)
        // 470 - 270 = 200, the same height as above, with no bar to subtract.
        assertEquals("200", Uri.parse(app.loaded).getQueryParameter("keyboardHeight"))
        visibleFrame(470)
        assertEquals("false", Uri.parse(app.loaded).getQueryParameter("keyboardShown"))
    }

    @Test
    fun noPageUrlLoadsNothing() {
        visibleFrame(450)
        visibleFrame(250)
        visibleFrame(450)
        // With no pageUrl, keyboard changes reload nothing.
        assertEquals("https://www.example.com/", app.loaded)
    }

    // The window's visible frame ends at this height, as when the keyboard covers the rest.
    private fun visibleFrame(bottom: Int) {
        // The display height stands for the frame's bottom; the global layout event makes the
        // tracker measure it again.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(bottom)
        app.layoutTracker.rootView.viewTreeObserver.dispatchOnGlobalLayout()
    }

    /**
     * A main-frame GET with a user gesture and no redirect, as a tapped link gives.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
