// Stand-in for the material library's BottomNavigationView: a row of one labelled button per menu
// item; a tap selects the item through the menu, which tells its selectedListener.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import app.menu.MenuBuilder;
import app.navbar.ItemSelectedListener;
import app.wrapper.MultiWrapper;

public class BottomNavigationView extends LinearLayout {
    public ItemSelectedListener selectedListener;
    private final MenuBuilder menu;

    public BottomNavigationView(Context context) {
        super(context);
        menu = new MenuBuilder(context, new MultiWrapper(8, this));
    }

    public Menu getMenu() {
        return menu;
    }

    public void updateMenuView() {
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> setSelectedItemId(item.getItemId()));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setSelectedItemId(int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) menu.performItemAction(item, 0);
    }
}
