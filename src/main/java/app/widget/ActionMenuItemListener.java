package app.widget;

// Listens to the items chosen in an action menu.
public interface ActionMenuItemListener {
}
