package app.view;

import android.view.View;

public interface OnApplyInsetsListener {
    /**
     * Returns the insets that are left for the view's children.
     */
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
