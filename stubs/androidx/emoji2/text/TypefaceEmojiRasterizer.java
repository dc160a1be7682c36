// Stand-in for the emoji2 library's TypefaceEmojiRasterizer: cache holds its flag bits.
package androidx.emoji2.text;

public class TypefaceEmojiRasterizer {
    public int cache;
}
