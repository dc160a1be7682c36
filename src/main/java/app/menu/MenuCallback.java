package app.menu;

import android.view.MenuItem;

public interface MenuCallback {
    void openMenu(MenuBuilder menu);

    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
}
