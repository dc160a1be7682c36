package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Returns a sequence of the view itself followed by all of its descendants
 */
internal class ChildViewsLambda(val view: View) {
    fun invoke(): Sequence<View> = sequence {
        yield(view)
        // A plain View yields only itself; a ViewGroup's descendants follow it, so the group never
        // appears twice.
        if (view is ViewGroup) {
            yieldAll(view.descendants)
        }
    }
}
