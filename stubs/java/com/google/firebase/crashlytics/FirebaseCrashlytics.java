/* Stand-in for Firebase Crashlytics: keeps the log lines and custom keys it is given, for tests to read. */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    public static FirebaseCrashlytics instance;

    public final List<String> logs = new ArrayList<>();
    public final Map<String, Object> customKeys = new HashMap<>();
    public boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /**
     * The line is kept in a list here, while the real log is attached to the next crash report.
     */
    public void log(String message) {
        logs.add(message);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        customKeys.put(key, value);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
