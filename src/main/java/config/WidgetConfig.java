package config;

import org.json.JSONObject;

// The home screen widget's settings, as the licence server sends them.
public final class WidgetConfig {
    public final JSONObject json;

    /**
     * Holds the passed object itself, so later changes to it show here.
     */
    public WidgetConfig(JSONObject json) {
        this.json = json;
    }
}
