/*
 * Holds four flags telling whether the light and dark splash and spinner raw resources hold
 * parseable JSON. Each load method runs two checks in sequence, each on the IO dispatcher through
 * a SplashResourceLoader given no target. SplashResourceLoader reads the lateinit configs only
 * when this loader is its target, so they must be set before that path runs.
 */
package app.splash

import config.SpinnerConfig
import config.SplashConfig
import android.content.Context
import co.median.android.jbwjewa.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class SplashAnimationLoader {
    lateinit var splashConfig: SplashConfig
    lateinit var spinnerConfig: SpinnerConfig

    /**
     * All flags start false and change only when the matching load method runs.
     */
    var splashAnimation: Boolean = false
    var splashAnimationDark: Boolean = false
    var spinnerAnimation: Boolean = false
    var spinnerAnimationDark: Boolean = false
    val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun loadSpinnerAnimations(context: Context) {
        spinnerAnimation =
            loadRawAnimation(
                context,
                R.raw.spinner_animation
            )
        spinnerAnimationDark =
            loadRawAnimation(
                context,
                R.raw.spinner_animation_dark
            )
    }

    suspend fun loadSplashAnimations(context: Context) {
        splashAnimation =
            loadRawAnimation(
                context,
                R.raw.splash_animation
            )
        splashAnimationDark =
            loadRawAnimation(
                context,
                R.raw.splash_animation_dark
            )
    }

    suspend fun loadRawAnimation(context: Context, resId: Int): Boolean {
        return withContext(Dispatchers.IO) {
            // No target is passed, so this only checks the JSON and never recurses into loading.
            // Anything other than a Boolean result counts as not loaded.
            SplashResourceLoader(context, resId).invoke()
                as? Boolean
                ?: false
        }
    }
}
