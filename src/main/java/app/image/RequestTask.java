/*
 * Runs one of three background HTTP jobs, chosen by mode, and applies the result on the main
 * thread. Mode 0 posts launch data tagged as a launch event and ignores the reply. Mode 1 resolves
 * a URL through redirects, then sets the SessionState's login flag from the first configured
 * pattern that matches the landing URL. Mode 2 posts the cached config JSON and applies the JSON
 * reply to AppConfig: widget config, splash page, alerts, and licensing and push state. When
 * licensing is lost it swaps in replacement values and keeps backups, which it restores when
 * licensing returns. Modes 0 and 1 hold their target through a WeakReference, while mode 2 holds
 * the AppConfig directly.
 */
package app.image;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.NavigationRefresher;
import config.WidgetConfig;
import app.log.Logger;
import app.rules.RegexRule;
import app.wrapper.MultiWrapper;
import config.AppConfig;

public final class RequestTask extends AsyncTask {
    /**
     * The int constructor sets mode 0 or 1 and leaves target null, so callers assign target before
     * execution. The AppConfig constructor sets mode 2.
     */
    public final int mode;
    public Object target;

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                // If the referenced context has already been collected, no event is sent.
                Context context = (Context) ((WeakReference) target).get();
                if (context == null) return null;
                JSONObject json = new JSONObject(CoroutineUtilsKt.getLaunchData(context));
                try {
                    json.put("event", "launch");
                } catch (JSONException e) {
                    Logger.getInstance().error("LaunchEvent", e.getMessage(), e);
                    return null;
                }
                try {
                    URL url = new URL("https://events.gonative.io/api/events/new");
                    final HttpURLConnection conn = (HttpURLConnection) (url.openConnection());
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);
                    // The response body is never read. The status code is requested only to
                    // complete the exchange, and its value is discarded.
                    conn.setDoInput(false);
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    writer.write(json.toString());
                    writer.close();
                    conn.connect();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    // Network failures are only logged, and the task returns null either way.
                    Logger.getInstance().error("LaunchEvent", e.getMessage(), e);
                }
                return null;
            }
            case 1: {
                // The params are the strings passed to execute, and only the first is used as the
                // starting URL.
                String[] urls = (String[]) params;
                SessionState self = (SessionState) ((WeakReference) target).get();
                if (self == null) return null;
                String resultUrl = null;
                try {
                    URL url = new URL(urls[0]);
                    HttpURLConnection conn = null;
                    boolean redirect = false;
                    int numRedirects = 0;
                    // HttpURLConnection follows ordinary redirects itself but not ones that switch
                    // protocol, so a 301 or 302 that still comes back is followed here by hand.
                    // Each hop first disconnects the previous connection.
                    do {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setInstanceFollowRedirects(true);
                        conn.setRequestProperty("User-Agent",
                                AppConfig.getInstance(self.context).userAgent);
                        conn.connect();
                        int statusCode = conn.getResponseCode();
                        if (statusCode == HttpURLConnection.HTTP_MOVED_PERM ||
                                statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            redirect = true;
                            numRedirects++;
                            // The Location header is resolved against the current URL, so relative
                            // redirect targets work.
                            url = new URL(url, conn.getHeaderField("Location"));
                        } else {
                            redirect = false;
                        }
                    } while (!isCancelled() && redirect && numRedirects < 10);
                    // getURL() reflects any redirects the connection followed itself, so the
                    // result is the final landing URL and not urls[0].
                    resultUrl = conn.getURL().toString();
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.getInstance().error("LoginDetection", e.getMessage(), e);
                }
                return resultUrl;
            }
            default: {
                Void[] args = (Void[]) params;
                AppConfig cfg = (AppConfig) target;
                // The request time is stamped before any network work, so it is updated even when
                // the request fails.
                cfg.lastRequestTime = SystemClock.elapsedRealtime();
                try {
                    JSONObject data = new JSONObject(AppConfig.loadCachedJson(cfg));
                    HttpURLConnection conn = null;
                    // The endpoint is not a literal. Each byte of byte1 is XORed with the byte at
                    // the same index of byte2, and the result is read as US-ASCII. Both arrays
                    // hold 40 bytes, and decoded is sized from byte1.
                    byte[] byte1 = {
                            (byte) 0xEB, (byte) 0x29, (byte) 0x0D, (byte) 0xC2, (byte) 0x71, (byte) 0x1D,
                            (byte) 0xF9, (byte) 0x30, (byte) 0x1A, (byte) 0x9F, (byte) 0x04, (byte) 0x7D,
                            (byte) 0x95, (byte) 0x04, (byte) 0xB0, (byte) 0x73, (byte) 0x1A, (byte) 0x81,
                            (byte) 0x16, (byte) 0x32, (byte) 0xD9, (byte) 0xDF, (byte) 0x60, (byte) 0x97,
                            (byte) 0x19, (byte) 0xD2, (byte) 0x7B, (byte) 0xC2, (byte) 0xA6, (byte) 0x6D,
                            (byte) 0xDF, (byte) 0x3A, (byte) 0x47, (byte) 0x9C, (byte) 0x95, (byte) 0x38,
                            (byte) 0xEC, (byte) 0xF0, (byte) 0xFB, (byte) 0x74
                    };
                    byte[] byte2 = {
                            (byte) 0x83, (byte) 0x5D, (byte) 0x79, (byte) 0xB2, (byte) 0x02, (byte) 0x27,
                            (byte) 0xD6, (byte) 0x1F, (byte) 0x76, (byte) 0xF6, (byte) 0x67, (byte) 0x18,
                            (byte) 0xFB, (byte) 0x77, (byte) 0xD5, (byte) 0x5D, (byte) 0x7D, (byte) 0xEE,
                            (byte) 0x78, (byte) 0x53, (byte) 0xAD, (byte) 0xB6, (byte) 0x16, (byte) 0xF2,
                            (byte) 0x37, (byte) 0xBB, (byte) 0x14, (byte) 0xED, (byte) 0xCA, (byte) 0x04,
                            (byte) 0xBC, (byte) 0x5F, (byte) 0x29, (byte) 0xEF, (byte) 0xF0, (byte) 0x5B,
                            (byte) 0x84, (byte) 0x95, (byte) 0x98, (byte) 0x1F
                    };
                    byte[] decoded = new byte[byte1.length];
                    for (int j = 0; j < decoded.length; j++) {
                        decoded[j] = (byte) (byte1[j] ^ byte2[j]);
                    }
                    String s = new String(decoded, Charset.forName("US-ASCII"));
                    URL url = new URL(s);
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    writer.write(data.toString());
                    writer.close();
                    conn.connect();

                    // Only status 200 yields a result. Any other status throws into the outer
                    // catch, and the task returns null.
                    if (conn.getResponseCode() == 200) {
                        ByteArrayOutputStream baos = null;
                        InputStream in = null;
                        try {
                            // A known content length presizes the buffer. An unknown length,
                            // reported as -1, uses the default size.
                            if (conn.getContentLength() > 0) {
                                baos = new ByteArrayOutputStream(conn.getContentLength());
                            } else {
                                baos = new ByteArrayOutputStream();
                            }
                            in = new BufferedInputStream(conn.getInputStream());
                            CoroutineUtilsKt.copyStream(in, baos);
                            in.close();
                            baos.close();
                            // A body that is not valid JSON is swallowed by the inner catch, and
                            // execution falls through to return null.
                            return new JSONObject(baos.toString("UTF-8"));
                        } catch (Exception e) {
                            // do nothing
                        }
                    } else {
                        throw new Exception("Non-200 response");
                    }
                } catch (Exception e) {
                    // do nothing
                }
                return null;
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (mode) {
            case 1: {
                String url = (String) result;
                SessionState self = (SessionState) ((WeakReference) target).get();
                if (self == null) return;
                androidx.emoji2.text.p_2.l().q(url);
                // A null URL means redirect resolution failed. The session is marked logged out
                // and observers are told before returning.
                if (url == null) {
                    self.loggedIn = false;
                    SessionState.applyLoggedOut(self);
                    self.notifyObservers();
                    return;
                }
                AppConfig appConfig = AppConfig.getInstance(self.context);
                ArrayList<Pattern> pats = appConfig.urlPatterns;
                // ruleConfigs is indexed in parallel with urlPatterns, and the first matching
                // pattern wins. If nothing matches, the session is left unchanged and observers
                // are not notified.
                for (int i = 0; i < pats.size(); i++) {
                    if (pats.get(i).matcher(url).matches()) {
                        JSONObject config = (JSONObject) appConfig.ruleConfigs.get(i);
                        // A rule without a loggedIn field counts as logged out.
                        self.loggedIn = config.optBoolean("loggedIn", false);
                        AppConfig.optStringOrNull(config, "menuName", null);
                        SessionState.applyLoggedIn(self);
                        self.notifyObservers();
                        return;
                    }
                }
                return;
            }
            case 2: {
                AppConfig cfg = (AppConfig) target;
                Context context = cfg.context;
                // redirectsBackup is what urlRedirects is reset to when a cached splash page is
                // dropped or licensing comes back.
                HashMap urlRedirectsBtp = cfg.redirectsBackup;
                MultiWrapper multiWrapper = cfg.multiWrapper;
                NavigationRefresher appState = cfg.navigationRefresher;
                JSONObject data = (JSONObject) result;
                // A null result, from any background failure or non-200 reply, leaves the
                // configuration untouched.
                if (data != null) {
                    // Missing flags default to licensed, so a reply that omits them never disables
                    // the app.
                    boolean licensed = data.optBoolean("isLicensed", true);
                    JSONObject splashPage = data.optJSONObject("splashPageConfig");
                    JSONObject widgetConfig = data.optJSONObject("widgetConfig");
                    if (widgetConfig != null) {
                        cfg.widgetConfig = new WidgetConfig(widgetConfig);
                    }
                    if (licensed) {
                        // If licensed and the reply has no splash page, a cached splash page
                        // carrying a splashPageUrl is deleted and redirects go back to the backup.
                        if (splashPage == null) {
                            JSONObject localSplashPage = cfg.readCachedJsonObject("splashpage.json");
                            if (localSplashPage != null && localSplashPage.has("splashPageUrl")) {
                                cfg.urlRedirects = urlRedirectsBtp;
                                cfg.getCacheFile("splashpage.json").delete();
                            }
                        } else {
                            AppConfig.applySplashPage(cfg, splashPage);
                        }
                    }
                    boolean licensedForPush = data.optBoolean("isLicensedForPush", true);
                    String alert = AppConfig.optStringOrNull(data, "alert", null);
                    cfg.isPublished = data.optBoolean("isPublished", false);
                    // An alert is shown as a long toast, except when the app is unlicensed,
                    // published, and a cached splash page with a URL exists.
                    if (alert != null && !alert.isEmpty()) {
                        if (!licensed && cfg.isPublished) {
                            JSONObject localSplashPage = cfg.readCachedJsonObject("splashpage.json");
                            if (localSplashPage == null || !localSplashPage.has("splashPageUrl")) {
                                Toast.makeText(context, alert, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, alert, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Losing the license also removes push licensing, whatever the reply says
                    // about push.
                    if (!licensed) {
                        licensedForPush = false;
                    }
                    // This block runs only on the licensed-to-unlicensed transition, because
                    // isLicensed is cleared at once. A later unlicensed reply therefore changes
                    // nothing.
                    if (!licensed && cfg.isLicensed) {
                        cfg.isLicensed = false;
                        if (cfg.isPublished) {
                            if (splashPage != null) {
                                AppConfig.applySplashPage(cfg, splashPage);
                            }
                        } else {
                            cfg.getCacheFile("splashpage.json").delete();
                            // Fallback URL and label apply when the reply omits them.
                            String url = CoroutineUtilsKt.getOptionalString("unlicensedUrl", data);
                            if (url == null) {
                                url = "https://gonative.io/unlicensed";
                            }

                            String label = CoroutineUtilsKt.getOptionalString("unlicensedLabel", data);
                            if (label == null) {
                                label = "Disabled";
                            }
                            // The current home URL is saved so the relicensing branch below can
                            // restore it.
                            cfg.previousHomeUrl = cfg.homeUrl;
                            cfg.homeUrl = url;
                            // If disableRedirects is absent or false, every URL is redirected to
                            // the unlicensed URL through the single "*" entry.
                            boolean disableRedirects = data.optBoolean("disableRedirects");
                            if (disableRedirects) {
                                cfg.urlRedirects = null;
                            } else {
                                cfg.urlRedirects = new HashMap<>();
                                cfg.urlRedirects.put("*", url);
                            }

                            // The backup is a copy, since the live list is cleared on the next
                            // line; restoring it later brings back the original rules.
                            cfg.internalRulesBackup = new ArrayList<>((ArrayList<RegexRule>) multiWrapper.target);
                            ((ArrayList<RegexRule>) multiWrapper.target).clear();
                            JSONArray regexRules = data.optJSONArray("regexInternalExternalRules");
                            if (regexRules != null) {
                                cfg.applyRegexRules(regexRules);
                            } else {
                                // Without rules in the reply, one catch-all internal rule matching
                                // every URL replaces the cleared list.
                                Pattern pattern = Pattern.compile(".*");
                                RegexRule regexRule = new RegexRule("internal", pattern);
                                ((ArrayList<RegexRule>) multiWrapper.target).add(regexRule);
                            }

                            // The backup is a separate map, so replacing values in sections below
                            // leaves the original arrays in sectionsBackup. Example: a section
                            // {"main": [three items]} becomes {"main": [{url, label}]}.
                            cfg.sectionsBackup = new HashMap<>(cfg.sections);
                            for (String k : (Set<String>) cfg.sections.keySet()) {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("url", url);
                                    obj.put("label", label);

                                    JSONArray arr = new JSONArray();
                                    arr.put(obj);
                                    cfg.sections.put(k, arr);
                                } catch (JSONException e) {
                                    // can't happen
                                }
                            }

                            cfg.tabsBackup = new HashMap<>(cfg.tabs);
                            // Tabs are replaced in the same way as sections, with an icon added to
                            // each entry.
                            for (String k : (Set<String>) cfg.tabs.keySet()) {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("url", url);
                                    obj.put("label", label);
                                    obj.put("icon", "fa-ban");

                                    JSONArray arr = new JSONArray();
                                    arr.put(obj);
                                    cfg.tabs.put(k, arr);
                                } catch (JSONException e) {
                                    // can't happen
                                }
                            }

                            // The navigation is refreshed so the UI rebuilds from the replaced
                            // sections and tabs.
                            appState.refreshSections();
                            appState.refreshTabs();
                        }
                    }
                    // Push is turned off only on the transition. The current pushEnabled value is
                    // saved so it can be restored later.
                    if (!licensedForPush && cfg.isLicensedForPush) {
                        cfg.isLicensedForPush = false;
                        cfg.pushEnabledBackup = cfg.pushEnabled;
                        cfg.pushEnabled = false;
                    }
                    // On regaining the license, the values saved when it was lost are restored:
                    // home URL, internal rules, sections and tabs. Redirects come from
                    // redirectsBackup.
                    if (licensed && !cfg.isLicensed) {
                        cfg.isLicensed = true;
                        cfg.homeUrl = cfg.previousHomeUrl;
                        cfg.urlRedirects = urlRedirectsBtp;
                        multiWrapper.target = cfg.internalRulesBackup;
                        cfg.sections = cfg.sectionsBackup;
                        cfg.tabs = cfg.tabsBackup;
                        appState.refreshSections();
                        appState.refreshTabs();
                    }
                    // Push comes back with whatever pushEnabled held when push licensing was lost.
                    if (licensedForPush && !cfg.isLicensedForPush) {
                        cfg.isLicensedForPush = true;
                        cfg.pushEnabled = cfg.pushEnabledBackup;
                    }
                }
                return;
            }
            default: {
                // Mode 0 and any other mode fall back to AsyncTask's own onPostExecute. It has no
                // result handling here.
                super.onPostExecute(result);
                return;
            }
        }
    }

    public RequestTask(int i) {
        this.mode = i;
    }

    public RequestTask(AppConfig cfg) {
        this.mode = 2;
        this.target = cfg;
    }
}
