package app.menu;

import android.view.MenuItem;

public interface MenuCallback {
    void onMenuModeChange(MenuBuilder menu);

    /**
     * Returns true when the selection was handled.
     */
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
}
