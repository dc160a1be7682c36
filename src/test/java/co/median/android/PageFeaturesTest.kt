package co.median.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import org.robolectric.RuntimeEnvironment
import app.image.waitUntil
import config.SpinnerConfig
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import config.AppConfig

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageFeaturesTest {
    /**
     * A fresh app gets a camera and microphone request from the page, which must ask Android for
     * CAMERA and RECORD_AUDIO. Returns what the page is granted.
     */
    private fun permissionAnswer(grants: IntArray): Array<String>? {
        val app = startApp()
        var granted: Array<String>? = null
        val request = object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("https://www.example.com/")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() { granted = emptyArray() }
        }
        shadowOf(app.webView).webChromeClient.onPermissionRequest(request)
        val asked = shadowOf(app).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions)
        app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants)
        return granted
    }

    @Test
    fun permissionRequests() {
        // 0 is granted and -1 denied; only granted resources reach the page, and with none granted
        // it gets an empty array.
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), permissionAnswer(intArrayOf(0, -1)))
        assertArrayEquals(emptyArray<String>(), permissionAnswer(intArrayOf(-1, -1)))
    }

    // Picks the file in the page's file chooser; returns what the page receives.
    private fun pick(file: File): Array<Uri>? {
        val app = startApp()
        // Starts empty, not null, so the wait below ends on either a null answer or a non-empty
        // one.
        var received: Array<Uri>? = arrayOf()
        val params = object : FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        shadowOf(app.webView).webChromeClient.onShowFileChooser(app.webView, ValueCallback { received = it }, params)
        val chooser = shadowOf(app).nextStartedActivityForResult.intent
        shadowOf(app).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitUntil { received?.isEmpty() != true }
        return received
    }

    @Test
    fun pickedImageIsScaledToAShorterSideOf480() {
        // The shorter side becomes 480 with the ratio kept: 4000 by 3000 gives 640 by 480.
        for ((size, scaled) in mapOf((4000 to 3000) to (640 to 480), (3000 to 4000) to (480 to 640))) {
            val (width, height) = size
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg")
            file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
            val saved = BitmapFactory.decodeFile(pick(file)!!.single().path)
            assertEquals(scaled, saved.width to saved.height)
        }
    }

    @Test
    fun pickedFileThatIsNotAnImageGivesNull() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "notes.txt")
        file.writeText("not an image")
        // A picked file that is not an image gives the page null.
        assertNull(pick(file))
    }

    @Test
    fun enabledAnimationsLoadAndADisabledPairStaysFalse() {
        // Spinners are disabled before the app starts; the splash pair must still load while both
        // spinner flags stay false.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).spinnerConfig = SpinnerConfig(false)
        val loader = startApp().splashAnimationLoader
        waitUntil { loader.splashAnimation && loader.splashAnimationDark }
        assertFalse(loader.spinnerAnimation || loader.spinnerAnimationDark)
    }
}
