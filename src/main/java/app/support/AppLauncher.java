package app.support;

import android.app.Activity;
import android.content.Intent;

public class AppLauncher {
    /**
     * Starts the installed app's launcher screen; false when the app is not installed.
     */
    public static boolean openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null intent means the package is not installed or has no launcher screen.
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
