package app.view;

import android.view.WindowInsets;

// The platform's WindowInsets, read through its system window insets.
public final class WindowInsetsWrapper {
    public final WindowInsets insets;
    public final WindowInsetsImpl impl;

    public WindowInsetsWrapper(WindowInsets insets) {
        this.insets = insets;
        // The impl reads the same insets and is built once per wrapper.
        this.impl = new WindowInsetsImpl(insets);
    }

    public int getInsetLeft() {
        // Each getter builds a new InsetValues from the platform insets.
        return impl.getSystemInsets().left;
    }

    public int getInsetTop() {
        return impl.getSystemInsets().top;
    }

    public int getInsetRight() {
        return impl.getSystemInsets().right;
    }

    public int getInsetBottom() {
        return impl.getSystemInsets().bottom;
    }
}
