// Stand-in for the fragment library's menu provider (obfuscated name m0_2): it hands menu calls to
// its fragment manager a (a.s prepares the menu, a.o handles a chosen item).
package androidx.fragment.app;

import android.view.Menu;
import android.view.MenuItem;

public class m0_2 {
    public interface Manager {
        void s(Menu menu);

        boolean o(MenuItem item);
    }

    public final Manager a;

    public m0_2(Manager a) {
        this.a = a;
    }
}
