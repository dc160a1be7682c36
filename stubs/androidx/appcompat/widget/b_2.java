// Stand-in for the appcompat library's action menu presenter (obfuscated name b_2):
// f() tells whether its overflow popup is showing.
package androidx.appcompat.widget;

import android.widget.PopupWindow;

public class b_2 {
    public PopupWindow overflowPopup;

    public boolean f() {
        return overflowPopup != null && overflowPopup.isShowing();
    }
}
