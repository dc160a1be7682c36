package app.shape;

// A shape drawn with a stroke; the stroke is centred on the outline.
public class ShapeDrawable {
    public float strokeWidth;

    public float getStrokeInset() {
        // Half the stroke lies outside the outline, so a width of 4 insets by 2.
        return strokeWidth / 2f;
    }
}
