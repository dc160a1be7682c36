package app.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "app";
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the given tag, not TAG.
     */
    public void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    // Records the place it is called from.
    public static void debug() {
        // Index 1 of the stack trace is the caller's frame, and index 0 is this method.
        Log.d(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }
}
