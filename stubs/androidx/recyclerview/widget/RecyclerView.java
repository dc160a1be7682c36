// Stand-in for the recyclerview library's RecyclerView: a ViewGroup whose static I(View) (obfuscated
// name) tells the parent that the child is being detached.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    public RecyclerView(Context context) {
        super(context);
    }

    public static void I(View child) {
        ((RecyclerView) child.getParent()).onChildDetachedFromWindow(child);
    }

    public void onChildDetachedFromWindow(View child) {
    }
}
