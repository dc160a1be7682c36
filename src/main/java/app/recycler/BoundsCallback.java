package app.recycler;

import android.view.View;

// The edges that a layout manager lays its children out between.
public interface BoundsCallback {
    View getChildAt(int index);

    /**
     * Start and end are edge positions along the layout axis.
     */
    int getParentStart();

    int getParentEnd();

    int getChildStart(View child);

    int getChildEnd(View child);
}
