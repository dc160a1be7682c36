// Stand-in for the appcompat library's Toolbar: its action menu view, the menu providers of its menu
// host, its menu callback, its item click listener, and whether the overflow menu shows.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.core.view.MenuProvider;

import java.util.concurrent.CopyOnWriteArrayList;

import app.widget.MenuItemClickListener;
import app.wrapper.MultiWrapper;

public class Toolbar extends FrameLayout {
    public static final class MenuHost {
        public final CopyOnWriteArrayList<MenuProvider> menuProviders = new CopyOnWriteArrayList<>();
    }

    public ActionMenuView menuView;
    public final MenuHost menuHost = new MenuHost();
    public MultiWrapper menuBuilderCallback;
    public MenuItemClickListener onMenuItemClickListener;

    public Toolbar(Context context) {
        super(context);
    }

    public boolean isOverflowMenuShowing() {
        return menuView != null && menuView.presenter != null && menuView.presenter.isOverflowMenuShowing();
    }
}
