// Stand-in for the material library's NavigationView, whose members here carry obfuscated names:
// g the applied insets, n_2 its presenter, f_2 the foreground drawn over the insets.
package com.google.android.material.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.NavigationPresenter;

public class NavigationView extends FrameLayout {
    public Rect g;
    public Drawable f_2;
    public final NavigationPresenter n_2;

    public NavigationView(Context context) {
        super(context);
        n_2 = new NavigationPresenter(new LinearLayout(context), new View(context));
        addView(n_2.menuView);
        addView(n_2.headerLayout);
    }
}
