// Stand-in for a library singleton (obfuscated name p_2): l() gives it, q(url) tells it the URL where
// the session probe landed, null when the probe failed.
package androidx.emoji2.text;

public class p_2 {
    private static final p_2 INSTANCE = new p_2();
    public String url;

    public static p_2 l() {
        return INSTANCE;
    }

    public void q(String url) {
        this.url = url;
    }
}
