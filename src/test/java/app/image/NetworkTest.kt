package app.image

import android.os.Looper
import android.widget.Button
import androidx.emoji2.text.p_2
import co.median.android.MainActivity
import co.median.android.startApp
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.regex.Pattern
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * Polls until condition holds, and fails with "timed out" after 20000 ms, i.e. 20 seconds.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Running the main looper's queued tasks lets results posted from other threads land
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val app = startApp()
    private val cfg = app.cfg

    /**
     * Feeds a licence answer straight into onPostExecute with no network, then idles so its UI
     * changes apply before the asserts.
     */
    private fun licenceAnswer(json: String) {
        RequestTask(cfg).onPostExecute(JSONObject(json))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The options menu titles first, then the tab bar's button texts.
     */
    private fun menus(activity: MainActivity) = listOf(
        (0 until shadowOf(activity).optionsMenu.size()).map { shadowOf(activity).optionsMenu.getItem(it).title.toString() },
        (0 until activity.tabBarManager.view.childCount).map { (activity.tabBarManager.view.getChildAt(it) as Button).text.toString() })

    @Test
    fun launchEventOfflineLogsAnError() {
        // Passes once the LaunchEvent tag has any log entry.
        waitUntil { ShadowLog.getLogsForTag("LaunchEvent").isNotEmpty() }
    }

    @Test
    fun unlicensedThenLicensedAgain() {
        // Taken before unlicensing, so relicensing can be checked to bring back exactly these
        // menus.
        val original = menus(app)
        licenceAnswer("""{"isLicensed": false, "unlicensedUrl": "https://x.org/unlicensed"}""")
        assertEquals("https://x.org/unlicensed", cfg.homeUrl)
        app.loadUrl("https://www.example.com/news", null)
        assertEquals("https://x.org/unlicensed", shadowOf(app.webView).lastLoadedUrl)
        assertEquals("internal", cfg.multiWrapper.resolveName("https://other.org/"))
        assertEquals(listOf(listOf("Disabled"), listOf("Disabled")), menus(app))

        licenceAnswer("""{"isLicensed": true}""")
        assertEquals("https://www.example.com/", cfg.homeUrl)
        assertEquals(emptyMap<String, String>(), cfg.urlRedirects)
        assertEquals("external", cfg.multiWrapper.resolveName("https://other.org/"))
        assertEquals(original, menus(app))
    }

    @Test
    fun unlicensedAnswers() {
        // With disableRedirects the redirect map becomes null, and the ".*" rule makes every URL
        // external, so the load below goes through unchanged.
        licenceAnswer("""{"isLicensed": false, "disableRedirects": true, "regexInternalExternalRules": [{"regex": ".*", "mode": "external"}]}""")
        assertNull(cfg.urlRedirects)
        assertEquals("external", cfg.multiWrapper.resolveName("https://www.example.com/"))
        app.loadUrl("https://www.example.com/news", null)
        assertEquals("https://www.example.com/news", shadowOf(app.webView).lastLoadedUrl)
    }

    @Test
    fun sparseAnswerChangesNothingAndAlertShows() {
        // With no isLicensed key the licence state and home URL stay as they were; the alert still
        // shows as a toast.
        licenceAnswer("""{"alert": "Renew soon"}""")
        assertTrue(cfg.isLicensed)
        assertEquals("https://www.example.com/", cfg.homeUrl)
        assertEquals("Renew soon", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loginDetection() {
        // Port 0 takes a free port. /login answers 302 to /account, every other path 200; -1 sends
        // no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/login") exchange.responseHeaders.add("Location", "/account")
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/login") 302 else 200, -1)
            exchange.close()
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        // A page ending in /account matches this rule, which marks the session as logged in.
        cfg.urlPatterns.add(Pattern.compile(".*/account"))
        cfg.ruleConfigs.add(JSONObject("""{"loggedIn": true}"""))
        var notified = 0
        app.sessionState.addObserver { _, _ -> notified++ }
        // Each probe points login detection at url and finishes a page load, then waits until the
        // url of p_2.l() is no longer "pending".
        fun probe(url: String) {
            p_2.l().q("pending")
            cfg.loginDetectionUrl = url
            shadowOf(app.webView).webViewClient.onPageFinished(app.webView, url)
            waitUntil { p_2.l().url != "pending" }
        }
        try {
            probe("$base/login")
            assertTrue(app.sessionState.loggedIn)
            assertEquals(1, notified)
            // A page that is not the login page leaves the state logged in and notifies no one.
            probe("$base/other")
            assertTrue(app.sessionState.loggedIn)
            assertEquals(1, notified)
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0)
        }
        // With the server gone the probe cannot connect: the state turns logged out, and the
        // change notifies a second time.
        probe("$base/login")
        assertFalse(app.sessionState.loggedIn)
        assertEquals(2, notified)
    }
}
