package co.median.android;

import android.webkit.WebView;

// Loads URLs chosen in the app's menus into the activity's WebView.
public final class UrlNavigator {
    private final MainActivity activity;
    private String pendingJavascript;

    public UrlNavigator(MainActivity activity) {
        this.activity = activity;
    }

    public void loadUrl(String url, boolean isFromTab, boolean isUserAction) {
        activity.loadUrl(url, null);
    }

    // The script runs once the page has loaded.
    public void loadUrlWithJavascript(String url, String javascript, boolean isFromTab) {
        // Only one script waits at a time, and a newer call replaces it.
        pendingJavascript = javascript;
        loadUrl(url, isFromTab, true);
    }

    void onPageFinished(WebView view) {
        // Runs on whichever page finishes next, which is not necessarily the URL asked for.
        if (pendingJavascript != null) view.evaluateJavascript(pendingJavascript, null);
        // Cleared after the first finished page, so the script runs once.
        pendingJavascript = null;
    }
}
