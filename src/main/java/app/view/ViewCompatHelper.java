package app.view;

import android.view.View;

public final class ViewCompatHelper {
    public static WindowInsetsWrapper dispatchApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        // The view's result is wrapped anew on each call.
        return new WindowInsetsWrapper(view.dispatchApplyWindowInsets(insets.insets));
    }
}
