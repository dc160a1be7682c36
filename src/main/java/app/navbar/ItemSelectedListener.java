package app.navbar;

// Listens to the items chosen in a bottom navigation bar.
public interface ItemSelectedListener {
}
