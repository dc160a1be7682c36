// Stand-in for the recyclerview library's RecyclerView: a ViewGroup whose static
// dispatchChildDetached(View) tells the parent that the child is being detached.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    public static void dispatchChildDetached(View child) {
        ((RecyclerView) child.getParent()).onChildDetachedFromWindow(child);
    }

    public void onChildDetachedFromWindow(View child) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
