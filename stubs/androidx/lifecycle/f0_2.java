// Stand-in for a lifecycle library class (obfuscated name f0_2): holds the page's pending file chooser
// callback and hands it one value.
package androidx.lifecycle;

import android.net.Uri;
import android.webkit.ValueCallback;

public class f0_2 {
    private ValueCallback<Uri[]> callback;

    public f0_2(ValueCallback<Uri[]> callback) {
        this.callback = callback;
    }

    public void setValue(Uri[] value) {
        if (callback != null) callback.onReceiveValue(value);
        callback = null;
    }
}
