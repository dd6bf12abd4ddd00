/* Stand-in for Firebase Dynamic Links' pending link data (obfuscated e.d.e.o.b). */
package e.d.e.o;

import android.net.Uri;

public class b {
    final Uri link;

    b(Uri link) {
        this.link = link;
    }

    public Uri a() {
        return link;
    }
}
