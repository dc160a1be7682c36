package app.image;

import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;

import app.navbar.ItemSelectedListener;
import co.median.android.MainActivity;

// Fills the bottom navigation bar from a tabs menu; MultiWrapper (type 8) handles the chosen tab.
public final class TabBarManager implements ItemSelectedListener {
    public final MainActivity activity;
    public final BottomNavigationView view;
    public JSONArray items;
    public boolean initialized;

    public TabBarManager(MainActivity activity, BottomNavigationView view) {
        this.activity = activity;
        this.view = view;
        view.j = this;
    }

    // Each tab's item id is its index; the first tab is selected, which loads nothing.
    public void showTabs(JSONArray tabs) {
        items = tabs;
        initialized = false;
        Menu menu = view.getMenu();
        menu.clear();
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            menu.add(Menu.NONE, i, i, tabs.optJSONObject(i).optString("label"));
        }
        view.updateMenuView();
        view.setSelectedItemId(0);
    }
}
