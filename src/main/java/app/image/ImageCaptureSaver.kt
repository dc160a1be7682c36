/*
 * Reads an image from a content URI, shrinks it so its shorter side is 480 pixels, and writes it
 * as a quality-90 JPEG into a downloads folder under the app cache. Each outcome (undecodable
 * input, saved file, or thrown exception) is reported by a Notify call on the main dispatcher with
 * the given scope. Decoding and file writes run on the caller's dispatcher.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.f0_2
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageCaptureSaver(
    private val context: Context,
    private val uri: Uri,
    private val scope: f0_2
) {

    suspend fun save() {
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // use closes the stream after decoding; a null stream or undecodable data both leave
            // bitmap null.
            val bitmap = inputStream?.use {
                BitmapFactory.decodeStream(it)
            }

            if (bitmap == null) {
                withContext(Dispatchers.Main) {
                    NotifyImageLoadFailed(scope)
                }
                return
            }

            val targetSize = 480

            // A square image counts as landscape, so 1000x1000 uses its height and becomes
            // 480x480.
            val isPortrait: Boolean = bitmap.height > bitmap.width

            // The shorter side is scaled to 480 and the other keeps the aspect ratio, e.g.
            // 4000x3000 gives ratio 0.16 and 640x480.
            val originalDim = if (isPortrait) bitmap.width else bitmap.height

            val ratio = targetSize.toFloat() / originalDim.toFloat()

            val secondaryDimension = if (isPortrait) bitmap.height else bitmap.width

            // The result is truncated, e.g. a 3000x3001 portrait gives 480.16 and a height of 480.
            val secondaryTargetDim = (secondaryDimension.toFloat() * ratio).toInt()

            val targetWidth = if (isPortrait) targetSize else secondaryTargetDim
            val targetHeight = if (isPortrait) secondaryTargetDim else targetSize

            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)

            // createScaledBitmap may hand back the source itself when no scaling is needed
            if (scaledBitmap !== bitmap && !bitmap.isRecycled) {
                bitmap.recycle()
            }

            val folder = File(context.cacheDir, "downloads")
            if (!folder.exists()) {
                folder.mkdirs()
            }

            // The name is fixed, so each save overwrites the previous file.
            val imageFile = File(folder, "temp_capture_image.jpg")

            FileOutputStream(imageFile).use { out ->
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }

            withContext(Dispatchers.Main) {
                NotifyImageSaved(scope, context, imageFile)
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                NotifyImageError(scope, e)
            }
        }
    }
}
