package co.median.android

import android.view.ViewGroup
import app.view.ChildViewsLambda
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The start command: runs MainActivity as Android would, under Robolectric, and prints what it shows.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Prints null for the title when the activity has no action bar.
        println("Started ${activity.javaClass.name}, action bar: ${activity.actionBar?.title}")
        println("WebView loaded: ${shadowOf(activity.webView).lastLoadedUrl}")
        // The decor view and each descendant once; text views add their text, groups their child
        // count.
        for (view in ChildViewsLambda(activity.window.decorView).invoke()) {
            val text = (view as? android.widget.TextView)?.text?.let { " \"$it\"" } ?: ""
            val children = (view as? ViewGroup)?.let { " (${it.childCount} children)" } ?: ""
            println("  ${view.javaClass.simpleName}$text$children")
        }
    }
}
