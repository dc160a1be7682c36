package app.ui;

import android.view.View;
import android.widget.LinearLayout;

// Presents a navigation drawer's header and menu; topInset is the last applied top inset.
public final class NavigationPresenter {
    public int topInset;
    /**
     * On unless it is turned off.
     */
    public boolean paintsTopInset = true;
    public final LinearLayout headerLayout;
    public final View menuView;

    public NavigationPresenter(LinearLayout headerLayout, View menuView) {
        this.headerLayout = headerLayout;
        this.menuView = menuView;
    }
}
