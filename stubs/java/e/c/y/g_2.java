/* Stand-in for Facebook's app-events logger (obfuscated e.c.y.g_2): keeps the events it is given, for tests to read. */
package e.c.y;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    public final List<String> events = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();

    public static g_2 h(Context context) {
        return new g_2();
    }

    public void g(String eventName, Bundle parameters) {
        events.add(eventName);
        eventParams.add(parameters);
    }
}
