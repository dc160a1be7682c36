package app.util;

import android.net.Uri;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

public final class UrlUtils {
    // Appends the params to the URL's query, keeping the parameters it already has.
    public static String addParams(String url, Map<String, String> params) {
        // Existing parameters stay, and a repeated key is added again rather than replaced.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    // A proxy of the interface whose calls go to the handler; null for a null handler.
    public static <T> T castTo(Class<T> type, InvocationHandler handler) {
        if (handler == null) return null;
        // Only interfaces can be proxied. A class type throws IllegalArgumentException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) throw new IllegalArgumentException(message);
    }

    /**
     * Returns the value so the check can be used inline.
     */
    public static int checkNonNegative(int value) {
        if (value < 0) throw new IllegalArgumentException("Value must be non-negative: " + value);
        return value;
    }
}
