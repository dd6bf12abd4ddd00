/* Stand-in for Firebase Dynamic Links (obfuscated e.d.e.o.a): the link is the intent's data, none without. */
package e.d.e.o;

import android.content.Intent;

import e.d.b.c.k.i_2;

public class a {
    public static a instance;

    public static a b() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public i_2<b> a(Intent intent) {
        return new i_2<>(intent == null || intent.getData() == null ? null : new b(intent.getData()), null);
    }
}
