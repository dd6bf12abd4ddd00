/*
 * Checks jhelper's Android-facing helpers under Robolectric: the runtime permission request with
 * code 999, error dialogs, toasts, view and settings intents, launching another package, the
 * clipboard, vibration and the finish-and-exit call. Each call is followed by reading the matching
 * Robolectric shadow, such as the last requested permission, the latest dialog or toast and the
 * next started activity, so the assertions see what the app asked the platform to do. The exit
 * test swaps in a SecurityManager for its duration so that System.exit becomes an exception
 * instead of ending the test JVM.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.dortara.jni.jhelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

/** Permissions, screens and intents. */
public class ScreenTest extends TeonTestCase {
    @Test
    public void permissionsAreAskedWithCode999AndEachResultIsLogged() {
        start();
        // INTERNET is not granted in the shadow application yet, so the check starts false.
        assertFalse(jhelper.checkPermission());
        jhelper.checkAndGrantPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(999, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.INTERNET), Arrays.asList(request.requestedPermissions));

        // Results are matched by position: INTERNET granted logs permission_request_successed and
        // VIBRATE denied logs permission_request_failed, so both events come from this one
        // callback.
        activity.onRequestPermissionsResult(999, new String[] {Manifest.permission.INTERNET, Manifest.permission.VIBRATE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(analytics().events.containsAll(Arrays.asList("permission_request_successed", "permission_request_failed")));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(jhelper.checkPermission());
    }

    @Test
    public void dialogsToastsAndIntents() {
        start();
        jhelper.showErrorDialog(activity, "Error", "Lost connection");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Lost connection", shadowOf(dialog).getMessage());

        jhelper.toastShort(activity, "short");
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        jhelper.toastLong(activity, "long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());

        jhelper.startUrl(activity, "https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // The rating page and the settings screen are both built from the app's own package name.
        jhelper.jumpToRating();
        assertEquals("https://play.google.com/store/apps/details?id=com.lantenor.teonworld",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Settings opens for a result with request code 9001 and a package: URI naming the app.
        assertTrue(jhelper.goToSettings(activity));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, settings.requestCode);
        assertEquals("package:com.lantenor.teonworld", settings.intent.getDataString());

        // With no launcher activity registered for the package, openWebPanel returns false.
        assertFalse(jhelper.openWebPanel("org.other.app"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.other.app");
        // Once the shadow package manager can resolve the MAIN/LAUNCHER intent for the package,
        // the same call succeeds and starts that package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo("org.other.app"));
        assertTrue(jhelper.openWebPanel("org.other.app"));
        assertEquals("org.other.app", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        assertTrue(jhelper.setPasteboard("invite code"));
        // The idle lets any work setPasteboard posts to the main looper run before the clip is
        // read.
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code", clipboard.getPrimaryClip().getItemAt(0).getText());

        jhelper.vibrate(activity, 300);
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void activityFinishFinishesAndExits() {
        start();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is emptied so the previous manager can be put back later; checkExit
        // throws, so System.exit(0) surfaces as a SecurityException carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // The exit may come straight from activityFinish or from work it posts, so both calls sit
        // inside the try; the finally restores the old manager even if the assertion in the catch
        // fails.
        try {
            jhelper.activityFinish();
            idle();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the least ResolveInfo the shadow package manager needs to resolve a launch intent:
     * the package name, and an activity name of that package plus .Main, which becomes the started
     * component.
     */
    static android.content.pm.ResolveInfo resolveInfo(String packageName) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
