/*
 * These tests run jhelper's device checks and fact queries on Robolectric shadows, and
 * SimulatorDetector's scoring on overridden system properties. Each test first sets shadow state,
 * such as installed packages, sensors, storage stats, signing info, settings or broadcasts, then
 * reads back the fixed array slots that jhelper fills. The first test sets the baseline: on the
 * default Robolectric device the emulator, root, VPN and document-file checks all report false.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.dortara.java.helper;
import com.dortara.jni.jhelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

import app.support.SimulatorDetector;

/** Device checks and device facts, and the simulator rules they rest on. */
public class DeviceTest extends TeonTestCase {
    /**
     * A 16-character key used only to encrypt the package names in the blacklist, since
     * checkHasBlackListApp receives encrypted entries.
     */
    static final String KEY = "PLACEHOLDER_KEY!";

    @Test
    public void deviceChecks() throws Exception {
        start();
        assertFalse(jhelper.checkIsEmulator());
        assertFalse(jhelper.checkIsDeviceRooted());
        assertFalse(jhelper.checkVPN());

        // At first the external files directory holds only files the check accepts; adding an
        // unknown file, cheat.dat, turns the check true.
        assertFalse("only known files", jhelper.checkAppDocumentFiles());
        assertTrue(new File(activity.getExternalFilesDir(null), "cheat.dat").createNewFile());
        assertTrue(jhelper.checkAppDocumentFiles());
    }

    @Test
    public void blackListReportsTheFirstInstalledAppWithItsLabel() {
        start();
        // found receives the index and label of the first listed package that is installed.
        String[] blackList = { jhelper.encryptAES("org.absent.app", KEY), jhelper.encryptAES("org.cheat.tool", KEY) };
        String[] found = new String[2];
        // Neither package is installed yet, so nothing is reported.
        assertFalse(jhelper.checkHasBlackListApp(blackList, found));

        PackageInfo info = new PackageInfo();
        info.packageName = "org.cheat.tool";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "org.cheat.tool";
        info.applicationInfo.nonLocalizedLabel = "Cheat Tool";
        shadowOf(activity.getPackageManager()).installPackage(info);

        assertTrue(jhelper.checkHasBlackListApp(blackList, found));
        // The second entry matched, so the index is the string "1", and the label is the package's
        // nonLocalizedLabel.
        assertArrayEquals(new String[] {"1", "Cheat Tool"}, found);
        assertTrue(analytics().events.contains("event_check_app"));
    }

    @Test
    public void deviceFacts() {
        // The sensors are added before start() so they exist when the app sets up; the proximity
        // reading sent later depends on that.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        start();

        // The arrays are sized to hold every slot getSysInfo and getMemInfo write.
        String[] sys = new String[42];
        long[] sysNum = new long[3];
        jhelper.getSysInfo(activity, sys, sysNum);
        // Slot 7 holds the package name, and slots 38 and 39 hold "teon" and the version "1.0".
        assertEquals("com.lantenor.teonworld", sys[7]);
        assertEquals("teon", sys[38]);
        assertEquals("1.0", sys[39]);
        assertEquals(1L, sysNum[2]);

        long[] mem = new long[18];
        jhelper.getMemInfo(activity, mem);
        // Slot 15 of the memory array equals getFreeMemorySize.
        assertEquals(jhelper.getFreeMemorySize(), mem[15]);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100 total, 20 free and 10 available blocks of 4096 bytes. space[0] is the
        // available size, 10 × 4096 = 40960, not the free count, and space[1] is the total,
        // 409600.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        long[] space = new long[2];
        assertTrue(jhelper.getSdCardInfo(space));
        assertEquals(10L * 4096, space[0]);
        assertEquals(100L * 4096, space[1]);

        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signing).setSignatures(new Signature[] {new Signature("c0ffee")});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signing;
        // The signing info's single signature comes back as the same hex string.
        assertEquals("c0ffee", jhelper.getSignatureContext(activity));

        Settings.System.putString(activity.getContentResolver(), "android_id", "a1b2");
        assertEquals("a1b2", jhelper.getAndroidID());
        // Two calls must give the same value.
        assertEquals(jhelper.getImei(), jhelper.getImei());
        // Six lowercase two-digit hex groups joined by colons.
        assertTrue(jhelper.getMacAddress().matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));

        // The code is 0 before any sensor event. One proximity reading of 3.2 sets it to 4, and
        // the listener is then removed and its field nulled.
        assertEquals(0, jhelper.getLoginResultCode());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {3.2f}).build(), proximity);
        assertEquals(4, jhelper.getLoginResultCode());
        assertNull("the listener stops after a reading", helper.proximityListener);
    }

    @Test
    public void wifiFollowsTheConnectivityBroadcast() {
        start();
        // No connectivity broadcast has arrived yet, so the value is 0. A CONNECTED TYPE_WIFI
        // network info sets it to 1, and a broadcast with no network info sets it back to 0.
        assertEquals(0, jhelper.getIsWifi(activity));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        idle();
        assertEquals(1, jhelper.getIsWifi(activity));

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, jhelper.getIsWifi(activity));
    }

    @Test
    public void simulatorScoreCountsEmulatorSigns() {
        start();
        // A phone-like baseband, flavor "user" and a matching board and platform give a score of
        // "0".
        ShadowSystemProperties.override("gsm.version.baseband", "M8998-1.0");
        ShadowSystemProperties.override("ro.build.flavor", "user");
        ShadowSystemProperties.override("ro.product.board", "msm8998");
        ShadowSystemProperties.override("ro.board.platform", "msm8998");
        assertEquals("0", SimulatorDetector.detectSimulator());

        // An emulator-like baseband and flavor plus a goldfish board give "1", and
        // event_check_simulator is logged.
        ShadowSystemProperties.override("gsm.version.baseband", "1.0.0.0");
        ShadowSystemProperties.override("ro.build.flavor", "sdk_gphone_x86-userdebug");
        ShadowSystemProperties.override("ro.product.board", "goldfish_x86");
        assertEquals("1", SimulatorDetector.detectSimulator());
        assertTrue(FirebaseAnalytics.instance.events.contains("event_check_simulator"));

        // a listed device board takes a point away
        ShadowSystemProperties.override("ro.product.board", "s6000_row_wifi");
        ShadowSystemProperties.override("ro.board.platform", "S6000_row_wifi");
        assertEquals("0", SimulatorDetector.detectSimulator());
    }

    @Test
    public void emulatorBoardPairsMatchByPrefix() {
        // Pairs match by prefix, and argument order matters: universal5433 with exynos5433
        // matches, but exynos5 with universal5433 does not. Two identical msm8998 values are not a
        // listed pair.
        assertTrue(SimulatorDetector.isKnownEmulatorBoardPair("BAH3-W59", "kirin810"));
        assertTrue(SimulatorDetector.isKnownEmulatorBoardPair("universal5433", "exynos5433"));
        assertFalse(SimulatorDetector.isKnownEmulatorBoardPair("exynos5", "universal5433"));
        assertFalse(SimulatorDetector.isKnownEmulatorBoardPair("msm8998", "msm8998"));
    }
}
