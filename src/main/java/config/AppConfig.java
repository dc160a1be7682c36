package config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.image.CoroutineUtilsKt;
import app.log.Logger;
import app.rules.RegexRule;
import app.ui.NavigationRefresher;
import app.wrapper.MultiWrapper;

// The app's settings, read once from assets/appConfig.json; the licence check changes them at run time.
public final class AppConfig {
    /**
     * Replaced whenever it is asked for with another application context.
     */
    private static AppConfig instance;

    public final Context context;
    private final String json;
    public String userAgent;
    public String homeUrl;
    public String previousHomeUrl;
    public String loginDetectionUrl;
    public String keyboardPageUrl;
    public long lastRequestTime;
    public boolean isLicensed = true;
    public boolean isLicensedForPush = true;
    public boolean isPublished;
    public boolean pushEnabled;
    public boolean pushEnabledBackup;
    public HashMap<String, String> urlRedirects;
    public HashMap<String, String> redirectsBackup = new HashMap<>();
    public HashMap<String, JSONArray> sections = new HashMap<>();
    public HashMap<String, JSONArray> sectionsBackup;
    public HashMap<String, JSONArray> tabs = new HashMap<>();
    public HashMap<String, JSONArray> tabsBackup;
    public final MultiWrapper multiWrapper = new MultiWrapper(20);
    public ArrayList<RegexRule> internalRulesBackup;
    public final ArrayList<Pattern> urlPatterns = new ArrayList<>();
    public final ArrayList<JSONObject> ruleConfigs = new ArrayList<>();
    public NavigationRefresher navigationRefresher;
    public WidgetConfig widgetConfig;
    public SplashConfig splashConfig;
    public SpinnerConfig spinnerConfig;

    // One per application, which is one per process.
    public static synchronized AppConfig getInstance(Context context) {
        // Compared by identity with the application context, not with the context passed in.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    private AppConfig(Context context) {
        this.context = context;
        // Any read or parse failure stops with IllegalStateException.
        try (InputStream in = context.getAssets().open("appConfig.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CoroutineUtilsKt.copyStream(in, out);
            // Decoded as UTF-8, and the raw text is kept for loadCachedJson.
            json = out.toString("UTF-8");
            JSONObject config = new JSONObject(json);
            // optString gives "" when the key is absent.
            userAgent = config.optString("userAgent");
            homeUrl = config.optString("homeUrl");
            // Null, not "", when the key is missing or JSON null.
            loginDetectionUrl = optStringOrNull(config, "loginDetectionUrl", null);
            keyboardPageUrl = optStringOrNull(config, "keyboardPageUrl", null);
            pushEnabled = config.optBoolean("pushEnabled");
            splashConfig = new SplashConfig(config.optBoolean("splashAnimation"));
            spinnerConfig = new SpinnerConfig(config.optBoolean("spinnerAnimation"));
            // Redirects are read into the backup first; the live map is then copied from it.
            readMap(config.optJSONObject("redirects"), redirectsBackup);
            // A copy, so splash redirects can later be reset to the configured ones.
            urlRedirects = new HashMap<>(redirectsBackup);
            readMap(config.optJSONObject("sections"), sections);
            readMap(config.optJSONObject("tabs"), tabs);
            JSONArray rules = config.optJSONArray("regexInternalExternalRules");
            if (rules != null) applyRegexRules(rules);
            JSONArray loginRules = config.optJSONArray("loginDetectionRules");
            // getJSONObject and getString throw, so one bad login rule fails the whole read.
            for (int i = 0; loginRules != null && i < loginRules.length(); i++) {
                JSONObject rule = loginRules.getJSONObject(i);
                // Patterns and rule objects are added together, so their indices stay aligned.
                urlPatterns.add(Pattern.compile(rule.getString("regex")));
                ruleConfigs.add(rule);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read appConfig.json", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void readMap(JSONObject from, HashMap<String, T> to) throws JSONException {
        // A missing object leaves the map unchanged.
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values are stored as parsed. The cast is unchecked, so a wrong type fails only when
            // it is read.
            to.put(key, (T) from.get(key));
        }
    }

    // Adds each {"regex", "mode"} rule to the link rules that multiWrapper resolves.
    @SuppressWarnings("unchecked")
    public void applyRegexRules(JSONArray rules) {
        for (int i = 0; i < rules.length(); i++) {
            // A missing mode or regex gives "", and the pattern "" matches only the empty URL.
            JSONObject rule = rules.optJSONObject(i);
            ((ArrayList<RegexRule>) multiWrapper.target).add(
                    new RegexRule(rule.optString("mode"), Pattern.compile(rule.optString("regex"))));
        }
    }

    public static String loadCachedJson(AppConfig cfg) {
        return cfg.json;
    }

    public File getCacheFile(String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * Null when the file is missing, unreadable or not a JSON object.
     */
    public JSONObject readCachedJsonObject(String name) {
        try {
            return new JSONObject(new String(Files.readAllBytes(getCacheFile(name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    // Caches the splash page; its URL then receives every URL, over the configured redirects.
    public static void applySplashPage(AppConfig cfg, JSONObject json) {
        try {
            // A failed write is only logged, and the redirect below still applies.
            Files.write(cfg.getCacheFile("splashpage.json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.getInstance().error("AppConfig", e.getMessage(), e);
        }
        String url = optStringOrNull(json, "splashPageUrl", null);
        if (url != null) {
            // Rebuilt from the backup, so a splash URL set earlier doesn't linger.
            cfg.urlRedirects = new HashMap<>(cfg.redirectsBackup);
            cfg.urlRedirects.put("*", url);
        }
    }

    public static String optStringOrNull(JSONObject json, String key, String fallback) {
        // optString alone would turn a JSON null into the text "null"; a missing key also gives
        // the fallback.
        return json.isNull(key) ? fallback : json.optString(key, fallback);
    }
}
