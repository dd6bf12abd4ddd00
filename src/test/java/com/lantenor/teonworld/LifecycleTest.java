/*
 * These tests check that start() sets up each SDK manager and the engine notifications, and that
 * pause, stop and destroy log the lifecycle events and unregister the receivers. A second test
 * starts the activity twice to show that First_Install is logged once in total while OnStart is
 * logged on each start.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortara.java.AdmobManager;
import com.dortara.java.BranchManager;
import com.dortara.java.GoogleBillingManager;
import com.dortara.java.RoomManager;
import com.dortara.java.VideoManager;
import com.dortara.java.ZendeskManager;
import com.dortara.java.helper;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.support.AdsFactory;
import engine.Engine;

public class LifecycleTest extends TeonTestCase {
    @Test
    public void startsTheSdksAndTheEngineThenTearsDown() {
        start();

        assertTrue(AdsFactory.getAdmobManager() instanceof AdmobManager);
        assertNotNull("the ad loaded after MobileAds set up", AdmobManager.interstitialAd);
        assertTrue(GoogleBillingManager.getInstance().ready);
        assertEquals(3600L, activity.remoteConfig.c().a().a());
        assertTrue(helper.hasOneSignalPlayerId());
        assertTrue(BranchManager.getInstance().isInitialized());
        assertNotNull(ZendeskManager.getInstance().requestProvider);
        assertEquals(activity, VideoManager.appContext);
        assertEquals(activity, RoomManager.getInstance().context);
        // During start(), battery and audio state were already pushed to the engine; the expected
        // arguments come from the test case's setup.
        assertTrue(Engine.calls.contains("notifyBatteryChange(11, 22, 33, true, 80, 30, 4100)"));
        assertTrue(Engine.calls.contains("notifyAudioLevelChange(11, 22, 33, 0)"));
        // start() writes localpatch.file into the external files directory.
        assertTrue(new File(activity.getExternalFilesDir(null), "localpatch.file").isFile());
        assertNotNull(helper.batteryReceiver);

        // The logged events end with OnStop; destroy adds no event but nulls both receiver fields.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("First_Install", "OnStart", "OnResume", "OnPause", "OnStop"), analytics().events);
        assertNull("jhelper.destroy unregistered the receivers", helper.batteryReceiver);
        assertNull(helper.wifiReceiver);
    }

    @Test
    public void firstInstallIsLoggedOnceAcrossTwoStarts() {
        start();
        controller.pause().stop().destroy();
        // The second start runs on the state left by the first run, so the first-install mark is
        // already present.
        start();

        assertEquals(1, Collections.frequency(analytics().events, "First_Install"));
        assertEquals(2, Collections.frequency(analytics().events, "OnStart"));
    }
}
