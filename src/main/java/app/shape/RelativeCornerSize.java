package app.shape;

import android.graphics.RectF;

// A corner size that is a fraction of the shorter side of the bounds.
public final class RelativeCornerSize implements CornerSize {
    public final float percent;

    public RelativeCornerSize(float percent) {
        this.percent = percent;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        // Example: 0.5 on a 100 by 40 rect gives 0.5 * 40 = 20.
        return percent * Math.min(bounds.width(), bounds.height());
    }
}
