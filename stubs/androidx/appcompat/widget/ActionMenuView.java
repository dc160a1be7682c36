// Stand-in for the appcompat library's ActionMenuView, whose members here carry obfuscated names:
// y its presenter, F its item listener, A its menu callback.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.menu.MenuCallback;
import app.widget.ActionMenuItemListener;

public class ActionMenuView extends LinearLayout {
    public b_2 y;
    public ActionMenuItemListener F;
    public MenuCallback A;

    public ActionMenuView(Context context) {
        super(context);
    }
}
