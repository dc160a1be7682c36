package app.animation;

import android.content.Context;

import com.airbnb.lottie.LottieCompositionFactory;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

// Parses animations with Lottie; a null cache key keeps the result out of Lottie's cache.
public final class CompositionFactory {
    /**
     * Parses on the calling thread, so keep it off the main thread; a failed parse gives a null
     * value.
     */
    public static LoadResult fromJsonStream(InputStream stream, String cacheKey) {
        return new LoadResult(LottieCompositionFactory.fromJsonInputStreamSync(stream, cacheKey).getValue());
    }

    /**
     * Same as above for a zipped animation, also parsed on the calling thread.
     */
    public static LoadResult fromZipStream(Context context, ZipInputStream stream, String cacheKey) {
        return new LoadResult(LottieCompositionFactory.fromZipStreamSync(context, stream, cacheKey).getValue());
    }
}
