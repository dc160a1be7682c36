package app.shape;

import android.graphics.RectF;

// Another corner size moved by an offset, never below zero.
public final class AdjustedCornerSize implements CornerSize {
    public final float adjustment;
    public final CornerSize other;

    public AdjustedCornerSize(float adjustment, CornerSize other) {
        this.adjustment = adjustment;
        this.other = other;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        // Example: a size of 4 with adjustment -6 gives 0, not -2.
        return Math.max(0, other.getCornerSize(bounds) + adjustment);
    }
}
