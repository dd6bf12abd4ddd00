/*
 * Stand-in for Firebase Remote Config (obfuscated e.d.e.z.h_2). The "server" holds only what a
 * test's own call puts in `server`; a fetch copies it, activate makes the fetched values active,
 * and getLong (f) reads an active value, 0 for a key without one.
 */
package e.d.e.z;

import e.d.b.c.k.i_2;

import java.util.HashMap;
import java.util.Map;

public class h_2 {
    public static h_2 instance;
    public static final Map<String, Long> server = new HashMap<>();

    public n settings = new n.b().c();
    public Map<String, Long> fetched = new HashMap<>();
    public Map<String, Long> active = new HashMap<>();

    public static h_2 d() {
        if (instance == null) {
            instance = new h_2();
        }
        return instance;
    }

    /** The config's info: the settings in force. */
    public Info c() {
        return new Info(settings);
    }

    public i_2<Void> l(n newSettings) {
        settings = newSettings;
        return new i_2<>(null, null);
    }

    /**
     * The interval is ignored: every call copies the server, where the real client throttles
     * fetches.
     */
    public i_2<Void> b(long minimumFetchIntervalInSeconds) {
        fetched = new HashMap<>(server);
        return new i_2<>(null, null);
    }

    public i_2<Boolean> a() {
        boolean changed = !active.equals(fetched);
        active = new HashMap<>(fetched);
        return new i_2<>(changed, null);
    }

    public long f(String key) {
        Long value = active.get(key);
        return value == null ? 0L : value;
    }

    public static class Info {
        final n settings;

        Info(n settings) {
            this.settings = settings;
        }

        public n a() {
            return settings;
        }
    }
}
