/*
 * The start: runs the app as the device and the engine would, in Robolectric. TeonActivity is built
 * through create, start and resume, the engine stand-in calls jhelper.init, and what the engine
 * received and the events logged are printed.
 *   mvn -B -q test -Dtest=TeonStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lantenor.teon.TeonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeonStart {
    @Test
    public void start() {
        TeonActivity activity = Robolectric.buildActivity(TeonActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("TeonActivity " + activity.getComponentName().flattenToShortString()
                + " created, started and resumed" + (activity.isDestroyed() ? ", then destroyed" : ""));
        System.out.println("The engine received:");
        for (String call : Engine.calls) {
            System.out.println("  " + call);
        }
        // Real Firebase classes lack these events and customKeys fields; only the stubs record
        // them.
        System.out.println("Analytics events: " + FirebaseAnalytics.getInstance(activity).events);
        System.out.println("Crashlytics keys: " + FirebaseCrashlytics.getInstance().customKeys);
    }
}
