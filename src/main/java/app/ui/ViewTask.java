package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Work posted to a view; mode 1 shows the soft keyboard for it.
public final class ViewTask implements Runnable {
    private final View view;
    private final int mode;

    public ViewTask(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Other modes do nothing when run.
        if (mode == 1) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 0 passes no flags to the show request.
            imm.showSoftInput(view, 0);
        }
    }
}
