// Stand-in for the appcompat library's ActionMenuPresenter: isOverflowMenuShowing() tells whether its
// overflow popup is showing.
package androidx.appcompat.widget;

import android.widget.PopupWindow;

public class ActionMenuPresenter {
    public PopupWindow overflowPopup;

    public boolean isOverflowMenuShowing() {
        return overflowPopup != null && overflowPopup.isShowing();
    }
}
