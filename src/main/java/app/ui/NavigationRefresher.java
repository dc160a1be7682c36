package app.ui;

// Shows the config's menus again after they changed.
public interface NavigationRefresher {
    /**
     * Called when the config's sections change, so the action bar menu is rebuilt.
     */
    void refreshSections();

    void refreshTabs();
}
