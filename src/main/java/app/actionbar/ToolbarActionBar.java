package app.actionbar;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

// An action bar drawn by a Toolbar; its menu calls go to the window callback.
public final class ToolbarActionBar {
    /**
     * Holds the Toolbar that draws the bar, kept apart from the window callback.
     */
    public static final class DecorToolbar {
        public final Toolbar toolbar;

        public DecorToolbar(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }

    public final DecorToolbar decorToolbar;
    public final Window.Callback windowCallback;

    /**
     * The Toolbar is wrapped in a DecorToolbar, and menu calls are handed to windowCallback.
     */
    public ToolbarActionBar(Toolbar toolbar, Window.Callback windowCallback) {
        this.decorToolbar = new DecorToolbar(toolbar);
        this.windowCallback = windowCallback;
    }
}
