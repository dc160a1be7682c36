package app.image

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.os.Build
import java.io.InputStream
import java.io.OutputStream
import org.json.JSONObject
import config.AppConfig

// The device and app fields of the launch event.
fun getLaunchData(context: Context): Map<String, Any?> = mapOf(
    "platform" to "android",
    "appId" to context.packageName,
    "appVersion" to context.packageManager.getPackageInfo(context.packageName, 0).versionName,
    "osVersion" to Build.VERSION.RELEASE,
    "model" to Build.MODEL
)

/**
 * Leaves both streams open; the caller closes them.
 */
fun copyStream(input: InputStream, output: OutputStream) {
    input.copyTo(output)
}

// Null when the key is absent or null.
fun getOptionalString(key: String, json: JSONObject): String? = AppConfig.optStringOrNull(json, key, null)

// A referenced colour resource, else the array's own value.
fun getColorStateList(context: Context, attributes: TypedArray, index: Int): ColorStateList? {
    // 0 means the index holds no resource reference.
    val resourceId = attributes.getResourceId(index, 0)
    if (resourceId != 0) {
        // A referenced resource is resolved through the context, so theme-dependent colours
        // resolve too.
        return context.getColorStateList(resourceId)
    }
    return attributes.getColorStateList(index)
}
