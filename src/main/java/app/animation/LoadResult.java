package app.animation;

import com.airbnb.lottie.LottieComposition;

// The parsed composition, or null when parsing failed.
public final class LoadResult {
    /**
     * Check for null before use, because a failed parse leaves it empty.
     */
    public final LottieComposition value;

    public LoadResult(LottieComposition value) {
        this.value = value;
    }
}
