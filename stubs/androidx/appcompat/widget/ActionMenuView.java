// Stand-in for the appcompat library's ActionMenuView: its presenter, item listener and menu callback.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.menu.MenuCallback;
import app.widget.ActionMenuItemListener;

public class ActionMenuView extends LinearLayout {
    public ActionMenuPresenter presenter;
    public ActionMenuItemListener onMenuItemClickListener;
    public MenuCallback menuBuilderCallback;

    public ActionMenuView(Context context) {
        super(context);
    }
}
