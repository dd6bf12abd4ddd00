/*
 * Stand-in for OneSignal's entry point (obfuscated e.f.v2). Once it has a context and an app id, an
 * observer that is added hears one subscription change, on the main looper, whose user id is
 * generated once and kept.
 */
package e.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class v2 {
    public static Context context;
    public static String appId;
    public static String userId;

    public static void N0(Context aContext) {
        context = aContext.getApplicationContext();
    }

    public static void B1(String anAppId) {
        appId = anAppId;
    }

    public static void z(final h2 observer) {
        if (context == null || appId == null) {
            return;
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        final i2 change = new i2(new i2.State(userId));
        // Fires at once, unlike OneSignal, which reports only later changes.
        new Handler(Looper.getMainLooper()).post(() -> observer.onOSSubscriptionChanged(change));
    }
}
