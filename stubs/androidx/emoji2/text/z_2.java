// Stand-in for the emoji2 library's emoji rasterizer (obfuscated name z_2): c holds its flag bits.
package androidx.emoji2.text;

public class z_2 {
    public int c;
}
