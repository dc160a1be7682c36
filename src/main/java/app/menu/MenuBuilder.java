package app.menu;

import android.content.Context;
import android.view.MenuItem;

// A Menu that hands item selection and mode changes to its MenuCallback.
public class MenuBuilder extends com.android.internal.view.menu.MenuBuilder {
    public MenuBuilder(Context context, MenuCallback callback) {
        super(context);
        // The callback is installed once, here, and every menu event goes through it.
        setCallback(new Callback() {
            @Override
            public boolean onMenuItemSelected(com.android.internal.view.menu.MenuBuilder menu, MenuItem item) {
                // Passes this subclass rather than the platform argument, so the callback receives
                // the app type.
                return callback.onMenuItemSelected(MenuBuilder.this, item);
            }

            @Override
            public void onMenuModeChange(com.android.internal.view.menu.MenuBuilder menu) {
                callback.onMenuModeChange(MenuBuilder.this);
            }
        });
    }
}
