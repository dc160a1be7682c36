package app.shape;

import android.content.Context;
import android.content.res.TypedArray;

// A shape's corners, read from a shape appearance style (android:radius) and its overlay.
public final class ShapeModel {
    public final CornerSize cornerSize;

    private ShapeModel(CornerSize cornerSize) {
        this.cornerSize = cornerSize;
    }

    public static final class Builder {
        private float radius;

        public ShapeModel build() {
            // Copied so that later reads into this builder don't change models already built.
            final float corner = radius;
            return new ShapeModel(bounds -> corner);
        }

        // The overlay is read last, so its radius wins.
        private Builder read(Context context, int styleRes) {
            // 0 means no style, so the step is skipped.
            if (styleRes != 0) {
                TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.radius});
                // Keeps the previous radius when the style has none; the radius starts at 0.
                radius = a.getDimension(0, radius);
                a.recycle();
            }
            return this;
        }
    }

    public static Builder builder(Context context, int styleRes, int overlayRes) {
        // The order matters: the overlay must be read after the base style.
        return new Builder().read(context, styleRes).read(context, overlayRes);
    }
}
