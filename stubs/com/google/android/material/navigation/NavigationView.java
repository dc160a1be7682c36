// Stand-in for the material library's NavigationView: the applied insets, its presenter, and the
// foreground drawn over the insets.
package com.google.android.material.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.NavigationPresenter;

public class NavigationView extends FrameLayout {
    public Rect insets;
    public Drawable insetForeground;
    public final NavigationPresenter presenter;

    public NavigationView(Context context) {
        super(context);
        presenter = new NavigationPresenter(new LinearLayout(context), new View(context));
        addView(presenter.menuView);
        addView(presenter.headerLayout);
    }
}
