// Stand-in for the emoji2 library's emoji processing callback (obfuscated names): d is called for each
// emoji span and returns whether to go on, b() gives the result.
package androidx.emoji2.text;

public interface q_2 {
    boolean d(CharSequence text, int start, int end, z_2 rasterizer);

    Object b();
}
