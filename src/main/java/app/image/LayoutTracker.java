package app.image;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import co.median.android.MainActivity;

// Tracks the soft keyboard over the root view; KeyboardVisibilityListener updates the fields.
public final class LayoutTracker {
    public final MainActivity activity;
    public final View rootView;
    /**
     * Stays -1 until the first layout measures it.
     */
    public int bottomInset = -1; // -1 until the first layout measures it
    public int rootWidth;
    public int visibleBottom;
    public int keyboardHeight;
    public int keyboardPadding;
    public boolean keyboardShown;
    public String pageUrl;

    /**
     * pageUrl is the page that receives the keyboard parameters.
     */
    public LayoutTracker(MainActivity activity, View rootView, String pageUrl) {
        this.activity = activity;
        this.rootView = rootView;
        this.pageUrl = pageUrl;
        // The listener runs on every layout pass, so these fields follow the keyboard.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
    }

    public Map<String, String> getParams() {
        // A linked map keeps insertion order, so the parameters come out in this order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyboardShown", String.valueOf(keyboardShown));
        params.put("keyboardHeight", String.valueOf(keyboardHeight));
        params.put("keyboardPadding", String.valueOf(keyboardPadding));
        params.put("visibleBottom", String.valueOf(visibleBottom));
        params.put("rootWidth", String.valueOf(rootWidth));
        return params;
    }
}
