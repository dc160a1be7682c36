/*
 * Either drives a SplashAnimationLoader's loads or checks one raw resource as JSON, depending on
 * the target. The check reads the whole resource as text and accepts either a JSON object or an
 * array.
 */
package app.splash

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

class SplashResourceLoader(
    private val context: Context,
    private val resId: Int,
    private val target: Any? = null
) {

    // With a loader as target, loads the enabled animations; otherwise checks that the raw resource holds valid JSON
    suspend fun invoke(): Any {
        return if (target is SplashAnimationLoader) {
            if (target.splashConfig.enabled) {
                target.loadSplashAnimations(context)
            }
            if (target.spinnerConfig.enabled) {
                target.loadSpinnerAnimations(context)
            }
            Unit
        } else {
            verifyJsonFile()
        }
    }

    private fun verifyJsonFile(): Boolean {
        return try {
            val content = context.resources.openRawResource(resId).bufferedReader()
                .use { reader ->
                    reader.readText()
                }
            // The array parse runs only after the object parse fails; if both fail, the result is
            // false.
            runCatching { JSONObject(content) }
                .recoverCatching { JSONArray(content) }
                .isSuccess
        } catch (e: Exception) {
            Log.e("LottiePlugin", "Error verifying JSON file", e)
            false
        }
    }
}
