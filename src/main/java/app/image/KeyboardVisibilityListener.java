/*
 * Detects whether the on-screen keyboard is showing and reloads the tracked page when that
 * changes. Each global layout pass compares the tracked root view's height with the bottom of its
 * visible window frame, and the result is stored in the shared LayoutTracker. Only a change
 * between shown and hidden triggers a reload of pageUrl, with the tracker's parameters appended,
 * through the activity.
 */
package app.image;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import co.median.android.MainActivity;
import app.util.UrlUtils;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LayoutTracker layoutState;

    @Override
    public final void onGlobalLayout() {
        LayoutTracker self = this.layoutState;
        final MainActivity activity = self.activity;
        Rect rect = new Rect();
        final View childView = self.rootView;
        childView.getWindowVisibleDisplayFrame(rect);
        // A negative bottomInset counts as not yet measured. The first pass records the gap below
        // the visible frame as the baseline that later passes add back before measuring the
        // keyboard.
        if (self.bottomInset < 0) {
            self.bottomInset = (childView.getRootView().getHeight() - rect.bottom);
        }
        self.rootWidth = (childView.getRootView().getWidth());
        self.visibleBottom = (rect.bottom + self.bottomInset);
        // Example: root height 2000 and inset 100. With rect.bottom 1100, visibleBottom is 1200
        // and keyboardHeight is 800. With rect.bottom 1900, visibleBottom is 2000 and
        // keyboardHeight is 0.
        self.keyboardHeight = (childView.getRootView().getHeight() - self.visibleBottom);
        if (self.keyboardHeight == self.bottomInset)
            self.keyboardHeight = 0;
        if (self.keyboardHeight != 0) {
            self.keyboardPadding = (self.rootWidth);
            // The reload happens only on a hidden-to-shown transition, so repeated layout passes
            // with the keyboard up do not reload again.
            if (!self.keyboardShown) {
                self.keyboardShown = true;
                // keyboardShown is already updated before this return, so with an empty pageUrl
                // nothing reloads until the state flips again.
                if (TextUtils.isEmpty(self.pageUrl)) return;
                final String url = UrlUtils.addParams(this.layoutState.pageUrl, this.layoutState.getParams());
                activity.loadUrl(url, null);
            }
        } else {
            self.keyboardPadding = (0);
            if (self.keyboardShown) {
                self.keyboardShown = false;
                if (TextUtils.isEmpty(self.pageUrl)) return;
                final String url = UrlUtils.addParams(this.layoutState.pageUrl, this.layoutState.getParams());
                activity.loadUrl(url, null);
            }
        }
    }

    public KeyboardVisibilityListener(LayoutTracker obj) {
        this.layoutState = obj;
    }
}
