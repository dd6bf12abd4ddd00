/*
 * Stand-in for the native engine, libteon (not in the repo). Its receiving side is the native
 * methods of the Java layer: each shadow below records the call with its arguments in `calls`, the
 * one log tests read. The tokens are the engine's own handles it passes to jhelper.init.
 */
package engine;

import com.dortara.java.AdmobManager;
import com.dortara.java.BranchManager;
import com.dortara.java.GoogleBillingManager;
import com.dortara.java.GooglePlayManager;
import com.dortara.java.RoomManager;
import com.dortara.java.SurfaceEditText;
import com.dortara.java.VideoManager;
import com.dortara.java.ZendeskManager;
import com.dortara.java.helper;
import com.lantenor.teon.TeonActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextView;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    public static final long TOKEN_A = 11;
    public static final long TOKEN_B = 22;
    public static final long TOKEN_C = 33;
    public static final long TOKEN_D = 44;

    public static final List<String> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(args[i]);
        }
        calls.add(sb.append(')').toString());
    }

    @Implements(helper.class)
    public static class ShadowHelper {
        @Implementation
        protected static boolean notifyBatteryChange(long a, long b, long c, boolean plugged, int level, int temperature, int voltage) {
            record("notifyBatteryChange", a, b, c, plugged, level, temperature, voltage);
            return true;
        }

        @Implementation
        protected static boolean notifyAudioLevelChange(long a, long b, long c, int level) {
            record("notifyAudioLevelChange", a, b, c, level);
            return true;
        }

        @Implementation
        protected static void freedPrefabFileUnzipInfoCallback(long total, long done) {
            record("freedPrefabFileUnzipInfoCallback", total, done);
        }
    }

    @Implements(AdmobManager.class)
    public static class ShadowAdmobManager {
        @Implementation
        protected static void admobCallBack(long listener, int status) {
            record("admobCallBack", listener, status);
        }
    }

    @Implements(BranchManager.class)
    public static class ShadowBranchManager {
        @Implementation
        protected void generateDeeplinkCallback(long callbackFunc, long callbackData, String url) {
            record("generateDeeplinkCallback", callbackFunc, callbackData, url);
        }
    }

    @Implements(GoogleBillingManager.class)
    public static class ShadowGoogleBillingManager {
        @Implementation
        protected void launchPurchaseCallback(long callbackFunc, long callbackData, String productId,
                                              String developerPayload, int responseCode, String debugMsg) {
            record("launchPurchaseCallback", callbackFunc, callbackData, productId, developerPayload, responseCode, debugMsg);
        }
    }

    @Implements(TeonActivity.class)
    public static class ShadowTeonActivity extends ShadowNativeActivity {
        @Implementation
        protected void firebaseRemoteCallBack(long localId, long pUserData, boolean result, String subDto) {
            record("firebaseRemoteCallBack", localId, pUserData, result, subDto);
        }
    }

    @Implements(VideoManager.class)
    public static class ShadowVideoManager {
        @Implementation
        protected void videoPlayExitCallback(long startTime, int seconds, long duration) {
            record("videoPlayExitCallback", startTime, seconds, duration);
        }
    }

    @Implements(SurfaceEditText.class)
    public static class ShadowSurfaceEditText extends ShadowTextView {
        @Implementation
        protected static void notifyInputText(long nativeField, long surfaceField, long surfaceWindow,
                                              long surfaceInputQueue, String text, long surfaceSessionObj) {
            record("notifyInputText", nativeField, surfaceField, surfaceWindow, surfaceInputQueue, text, surfaceSessionObj);
        }
    }

    @Implements(GooglePlayManager.class)
    public static class ShadowGooglePlayManager {
        @Implementation
        protected void loginCallback(long callbackFunc, long callbackData, boolean success) {
            record("loginCallback", callbackFunc, callbackData, success);
        }
    }

    @Implements(RoomManager.class)
    public static class ShadowRoomManager {
        @Implementation
        protected void roomListCallback(long nativeToken, String userId, String roomId) {
            record("roomListCallback", nativeToken, userId, roomId);
        }

        @Implementation
        protected void roomStateCallback(long callbackFunc, long callbackData, int operation, int result, String json) {
            record("roomStateCallback", callbackFunc, callbackData, operation, result, json);
        }
    }

    @Implements(ZendeskManager.class)
    public static class ShadowZendeskManager {
        @Implementation
        protected void submitTicketCallback(long callbackFunc, long callbackData, boolean success, String requestId) {
            record("submitTicketCallback", callbackFunc, callbackData, success, requestId);
        }
    }
}
