package app.recycler;

import android.view.View;
import android.view.ViewGroup;

// Lays out the children of a list view; width follows the view's laid-out width.
public class LayoutManager {
    /**
     * Zero until the view's first layout, then updated whenever the view's bounds change.
     */
    public int width;
    private final ViewGroup view;

    public LayoutManager(ViewGroup view) {
        this.view = view;
        // The width is taken from the new bounds, so padding is included.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                width = right - left);
    }

    public int getPaddingLeft() {
        return view.getPaddingLeft();
    }

    public int getPaddingRight() {
        return view.getPaddingRight();
    }

    public View getChildAt(int index) {
        return view.getChildAt(index);
    }
}
