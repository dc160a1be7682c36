package app.recycler;

import android.graphics.Rect;
import android.view.ViewGroup;

// Margin params with the insets that item decorations add around the child.
public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Filled in by the decorations, and all zeros until then.
     */
    public final Rect decorInsets = new Rect();

    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
