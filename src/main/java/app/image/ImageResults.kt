package app.image

import android.content.Context
import android.net.Uri
import androidx.lifecycle.f0_2
import app.log.Logger
import java.io.File

// Each hands the outcome of ImageCaptureSaver to the page's pending file chooser.

class NotifyImageLoadFailed(scope: f0_2) {
    init {
        Logger.warning("The chosen file is not an image")
        // A null value hands the chooser no file.
        scope.setValue(null)
    }
}

class NotifyImageSaved(scope: f0_2, context: Context, file: File) {
    init {
        // The saved copy is passed as a single file URI.
        scope.setValue(arrayOf(Uri.fromFile(file)))
    }
}

class NotifyImageError(scope: f0_2, e: Exception) {
    init {
        // Logged under the saver's tag with the full exception, then the chooser gets null.
        Logger.getInstance().error("ImageCaptureSaver", e.message, e)
        scope.setValue(null)
    }
}
