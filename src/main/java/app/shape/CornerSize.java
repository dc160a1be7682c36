package app.shape;

import android.graphics.RectF;

// The radius of a corner of a shape with the given bounds.
public interface CornerSize {
    /**
     * Returns a length in the same units as the bounds.
     */
    float getCornerSize(RectF bounds);
}
