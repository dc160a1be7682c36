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
        // Set before any tabs are shown, so the first selection already reaches this listener.
        view.selectedListener = this;
    }

    // Each tab's item id is its index; the first tab is selected, which loads nothing.
    public void showTabs(JSONArray tabs) {
        items = tabs;
        initialized = false;
        // Cleared first, or a second call would append duplicate items.
        view.getMenu().clear();
        addItems(view.getMenu(), tabs);
        view.updateMenuView();
        view.setSelectedItemId(0);
    }

    // Adds one item per menu entry, its id the entry's index and its title the label.
    public static void addItems(Menu menu, JSONArray items) {
        // A null array adds nothing, and a missing label gives an empty title.
        for (int i = 0; items != null && i < items.length(); i++) {
            // The order equals the index, so items appear in array order.
            menu.add(Menu.NONE, i, i, items.optJSONObject(i).optString("label"));
        }
    }
}
