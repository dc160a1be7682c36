package app.recycler;

import android.view.View;

// The edges that a layout manager lays its children out between.
public interface BoundsCallback {
    View getChildAt(int index);

    int getItemCount();

    int getAvailableHeight();

    int getDecoratedStart(View child);

    int getDecoratedEnd(View child);
}
