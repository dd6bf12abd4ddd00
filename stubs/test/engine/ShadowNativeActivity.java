/*
 * Stand-in for NativeActivity's native side, which Robolectric cannot load. onCreate runs
 * Activity.onCreate without loading libteon, gives the device's sticky battery broadcast, then posts
 * what the started engine does first: jhelper.init with the engine's tokens. onDestroy runs what the
 * engine does on its way down, jhelper.destroy, then Activity.onDestroy.
 */
package engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dortara.jni.jhelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    NativeActivity real;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, real).onCreate(savedInstanceState);
        // Real onCreate sends no broadcast; this one reports 40 of scale 50, so 80%, plugged into
        // USB.
        real.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        new Handler(Looper.getMainLooper()).post(() ->
                jhelper.init(real, Engine.TOKEN_A, Engine.TOKEN_B, Engine.TOKEN_C, Engine.TOKEN_D));
    }

    @Implementation
    protected void onDestroy() {
        jhelper.destroy(real);
        reflector(ActivityReflector.class, real).onDestroy();
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);

        @Direct
        void onDestroy();
    }
}
