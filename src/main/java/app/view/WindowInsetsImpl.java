package app.view;

import android.view.WindowInsets;

import app.graphics.InsetValues;

public final class WindowInsetsImpl {
    private final WindowInsets insets;

    public WindowInsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * Builds a new object on each call, so compare with equals.
     */
    public InsetValues getSystemInsets() {
        return new InsetValues(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }

    public WindowInsetsWrapper consumeSystemInsets() {
        // The returned copy has zero system insets, and this one is unchanged.
        return new WindowInsetsWrapper(insets.consumeSystemWindowInsets());
    }
}
