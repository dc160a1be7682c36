package app.wrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.image.CoroutineUtilsKt;
import app.widget.ActionMenuItemListener;

// The animation network cache (target: its folder) and a toolbar's action menu listener (target: the Toolbar).
public class MultiHelper implements ActionMenuItemListener {
    public final Object target;

    public MultiHelper(Object target) {
        this.target = target;
    }

    public File cacheDir() {
        // Throws ClassCastException when target is not a File.
        File dir = (File) target;
        // Created on demand. mkdirs does nothing if the folder already exists.
        dir.mkdirs();
        return dir;
    }

    public File writeTempFile(String url, InputStream stream, FileExtension extension) throws IOException {
        File file = new File(cacheDir(), fileNameForUrl(url, extension, true));
        // The output is closed even if the copy fails, while the input stays open.
        try (OutputStream out = new FileOutputStream(file)) {
            CoroutineUtilsKt.copyStream(stream, out);
        }
        return file;
    }

    public static String fileNameForUrl(String url, FileExtension extension, boolean isTemp) {
        return "lottie_cache_" + url.replaceAll("\\W+", "") + (isTemp ? ".temp" : "") + extension.extension;
    }
}
