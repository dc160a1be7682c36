package app.text;

import android.widget.TextView;

// Helps a TextView with the text features that the platform lacks.
public final class TextViewHelper {
    /**
     * The helped view, fixed for this helper's lifetime.
     */
    public final TextView view;

    public TextViewHelper(TextView view) {
        this.view = view;
    }
}
