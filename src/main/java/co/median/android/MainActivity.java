package co.median.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.lifecycle.f0_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.image.ImageCaptureSaver;
import app.image.LayoutTracker;
import app.image.RequestTask;
import app.image.SessionState;
import app.image.TabBarManager;
import app.splash.SplashAnimationLoader;
import app.splash.SplashResourceLoader;
import app.ui.NavigationRefresher;
import app.wrapper.MultiWrapper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import config.AppConfig;

// The start: a WebView with the config's sections in the action bar menu and its tabs below.
public class MainActivity extends Activity implements NavigationRefresher, Observer {
    /**
     * The request code matched in onActivityResult; other results are ignored.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;

    public AppConfig cfg;
    public WebView webView;
    public UrlNavigator urlNavigator;
    public TabBarManager tabBarManager;
    public LayoutTracker layoutTracker;
    public SessionState sessionState;
    public SplashAnimationLoader splashAnimationLoader;
    private MultiWrapper permissionCallback;
    private f0_2 fileChooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cfg = AppConfig.getInstance(this);
        // The config calls back here when menus change, so this is set before any menu is shown.
        cfg.navigationRefresher = this;
        urlNavigator = new UrlNavigator(this);
        sessionState = new SessionState(this);
        // Login changes reach update, which rebuilds the options menu.
        sessionState.addObserver(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        BottomNavigationView tabs = new BottomNavigationView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 makes the WebView fill the space the tabs leave.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(tabs);
        setContentView(layout);
        // Must come before refreshTabs, which uses the manager.
        tabBarManager = new TabBarManager(this, tabs);
        refreshTabs();
        // Created after setContentView, so its layout listener watches the attached root.
        layoutTracker = new LayoutTracker(this, layout, cfg.keyboardPageUrl);

        new RequestTask(cfg).execute((Void[]) null);
        RequestTask launchEvent = new RequestTask(0);
        // Held weakly, so a slow request doesn't keep the activity alive.
        launchEvent.target = new WeakReference<Context>(this);
        launchEvent.execute((Void[]) null);

        splashAnimationLoader = new SplashAnimationLoader();
        splashAnimationLoader.splashConfig = cfg.splashConfig;
        splashAnimationLoader.spinnerConfig = cfg.spinnerConfig;
        SplashResourceLoader splashResources = new SplashResourceLoader(this, 0, splashAnimationLoader);
        // Splash resources load in the loader's own scope, and this method doesn't wait for them.
        BuildersKt.launch(splashAnimationLoader.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> splashResources.invoke((Continuation) continuation));

        // The home URL also goes through the redirects.
        loadUrl(cfg.homeUrl, null);
        // Checked once at start, and again after each finished page.
        sessionState.checkLogin();
    }

    // A "*" redirect sends every URL; else an exact entry replaces the URL.
    public String redirect(String url) {
        Map<String, String> redirects = cfg.urlRedirects;
        // Example: with {"*": S, "A": B}, both A and every other URL go to S, because "*" wins.
        String to = redirects == null ? null : redirects.containsKey("*") ? redirects.get("*") : redirects.get(url);
        return to != null ? to : url;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        url = redirect(url);
        if (headers == null) webView.loadUrl(url);
        else webView.loadUrl(url, headers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item ids are indices into the default sections array.
        TabBarManager.addItems(menu, cfg.sections.get("default"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id indexes the same array that built the menu.
        loadUrl(cfg.sections.get("default").optJSONObject(item.getItemId()).optString("url"), null);
        return true;
    }

    @Override
    public void refreshSections() {
        // Rebuilds the menu through onCreateOptionsMenu.
        invalidateOptionsMenu();
    }

    @Override
    public void refreshTabs() {
        tabBarManager.showTabs(cfg.tabs.get("default"));
    }

    // The login state changed: the menus are shown again.
    @Override
    public void update(Observable observable, Object arg) {
        refreshSections();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the latest permission request gets the answer, because a newer request replaces the
        // held one.
        permissionCallback.onPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST) return;
        // Cancel, failure and missing data all reduce to a null URI.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (uri == null) {
            // The chooser still gets an answer when nothing was picked.
            fileChooser.setValue(null);
            return;
        }
        ImageCaptureSaver saver = new ImageCaptureSaver(this, uri, fileChooser);
        // Saving runs on the IO dispatcher, and the saver hands the result to the chooser.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> saver.save((Continuation) continuation));
    }

    private final class PageClient extends WebViewClient {
        // Internal links stay in the WebView, through the redirects; any other opens outside.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Any name other than "internal", including none, opens outside the app.
            if (!"internal".equals(cfg.multiWrapper.resolveName(url))) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // false lets the WebView load the URL itself; otherwise the redirect target is loaded.
            if (redirect(url).equals(url)) return false;
            loadUrl(url, null);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            urlNavigator.onPageFinished(view);
            // Login is checked again after every page load.
            sessionState.checkLogin();
        }
    }

    private final class ChromeClient extends WebChromeClient {
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Held until onRequestPermissionsResult hands it the grants.
            permissionCallback = new MultiWrapper(1, request);
            ArrayList<String> permissions = new ArrayList<>();
            for (String resource : request.getResources()) {
                if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) permissions.add(Manifest.permission.CAMERA);
                if (resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            // Only camera and microphone are mapped, and other resources add nothing to the
            // request.
            requestPermissions(permissions.toArray(new String[0]), 0);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Kept for onActivityResult, which must answer it.
            fileChooser = new f0_2(callback);
            startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
            // true tells the WebView that this activity answers the callback.
            return true;
        }
    }
}
