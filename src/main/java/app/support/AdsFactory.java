/*
 * Looks up an ad manager implementation by reflection and keeps it in a static field that
 * getAdmobManager returns to later callers.
 */
package app.support;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Used to load actual ad manager by reflection
 */
public class AdsFactory {
    public static AdmobManager manager;

    public static AdmobManager getAdmobManager() {
        return manager;
    }

    public static void loadAdmobManager() {
        try {
            // The static getInstance method is invoked with a null receiver; if its result does
            // not implement AdmobManager, manager keeps whatever value it already had.
            Method getInstance = Class.forName("com.dortara.java.AdmobManager").getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            if (instance instanceof AdmobManager) {
                manager = (AdmobManager) instance;
            }
        } catch (Exception e) {
            Log.e("AdsFactory", "Unable to load AdmobManage:" + e.getMessage());
            manager = null;
        }
    }
}
