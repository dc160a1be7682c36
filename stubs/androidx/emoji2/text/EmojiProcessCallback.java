// Stand-in for the emoji2 library's emoji processing callback: handleEmoji is called for each emoji
// span and returns whether to go on, getResult() gives the result.
package androidx.emoji2.text;

public interface EmojiProcessCallback {
    boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer rasterizer);

    Object getResult();
}
