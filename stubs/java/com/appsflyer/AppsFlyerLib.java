/*
 * Stand-in for the AppsFlyer SDK's entry point. The real SDK (com.appsflyer:af-android-sdk) will not
 * load under Robolectric: AppsFlyerLib.init loads the Xiaomi referrer API (com.miui.referrer),
 * which Maven Central does not serve. This keeps what it is given (the events and their values)
 * for tests to read, makes the install's id once, and after start tells the conversion listener
 * that the install is organic, on the main looper.
 */
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    public static AppsFlyerLib instance;

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public boolean started;
    public boolean debugLog;
    public String uid;
    public final List<String> events = new ArrayList<>();
    public final List<Map<String, Object>> eventValues = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String aDevKey, AppsFlyerConversionListener listener, Context context) {
        devKey = aDevKey;
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        started = true;
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            // Only af_status is given.
            final Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
        }
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        events.add(eventName);
        eventValues.add(values);
    }

    /**
     * Kept only in memory; the SDK persists the install's id across launches.
     */
    public String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }
}
