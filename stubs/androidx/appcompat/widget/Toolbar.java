// Stand-in for the appcompat library's Toolbar, whose members here carry obfuscated names:
// f the action menu view, L its menu providers (L.c), T the menu callback, N the item click listener,
// q() whether the overflow menu shows.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import androidx.fragment.app.m0_2;
import app.widget.MenuItemClickListener;
import app.wrapper.MultiWrapper;

public class Toolbar extends FrameLayout {
    public static final class MenuHost {
        public final CopyOnWriteArrayList<m0_2> c = new CopyOnWriteArrayList<>();
    }

    public ActionMenuView f;
    public final MenuHost L = new MenuHost();
    public MultiWrapper T;
    public MenuItemClickListener N;

    public Toolbar(Context context) {
        super(context);
    }

    public boolean q() {
        return f != null && f.y != null && f.y.f();
    }
}
