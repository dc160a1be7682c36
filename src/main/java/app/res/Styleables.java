package app.res;

import co.median.android.jbwjewa.R;

/**
 * Read a TypedArray from calendarItem by indices in its listed order.
 */
public final class Styleables {
    // android:insetLeft, insetRight, insetTop, insetBottom, then the item attributes of res/values/attrs.xml.
    public static final int[] calendarItem = R.styleable.CalendarItem;
}
