/*
 * These tests drive the engine bridge jhelper after start() and check what reached the recorded
 * analytics, Crashlytics, Facebook, AppsFlyer and push objects. They cover the length limits on
 * event hits, how each game event fans out to the services and to the activity callback, game
 * server naming, remote config answers returned to Engine, and where push ids come from. Several
 * assertions compare whole recorded lists, so the order of the jhelper calls matters.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.dortara.jni.jhelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.support.ActivityCallback;
import app.support.CallbackHolder;
import app.support.FacebookEvents;
import app.support.PushHandler;
import app.support.PushHandlerRegistry;
import engine.Engine;

/** Analytics, remote config and push. */
public class AnalyticsTest extends TeonTestCase {
    /**
     * new char[n] holds n '\0' characters, and each is replaced by c; for example, repeat('e', 3)
     * gives "eee".
     */
    static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    /**
     * Returns the parameters of the most recently logged event; it throws if no event has been
     * logged.
     */
    static Bundle lastParams() {
        return analytics().eventParams.get(analytics().eventParams.size() - 1);
    }

    @Test
    public void eventHitsAreCutToTheirLimits() {
        start();
        // A 45-character name and a 120-character label: the assertions show the name cut to 40
        // characters and the label to 100.
        jhelper.setEventHit(repeat('e', 45), repeat('v', 120));
        assertTrue(analytics().events.contains(repeat('e', 40)));
        assertEquals(repeat('v', 100), lastParams().getString("label"));

        jhelper.setCrashLogHit("onFrame", repeat('x', 150));
        // The log line is "CrashLogHit:" plus the tag, then " msg:" plus the message cut to 100
        // characters.
        assertTrue(FirebaseCrashlytics.instance.logs.contains("CrashLogHit:onFrame msg:" + repeat('x', 100)));
    }

    @Test
    public void gameEventsReachEachAnalyticsService() {
        final List<String> callbacks = new ArrayList<>();
        // Only stage, finish and cancel are recorded; pause and resume do nothing, so the list
        // ends up holding only the game-event callbacks.
        CallbackHolder.callback = new ActivityCallback() {
            public void onPause() {
            }

            public void onResume() {
            }

            public void onStage(int stage) {
                callbacks.add("stage " + stage);
            }

            public void onFinish() {
                callbacks.add("finish");
            }

            public void onCancel() {
                callbacks.add("cancel");
            }
        };
        start();

        // From the assertions, the first character leads to sign_up, the Facebook and AppsFlyer
        // registration events, a "FirstCharacter" crash log and "finish". Level 12 leads to
        // level_up with level 12, the level-achieved events and "stage 12".
        jhelper.eventFirstCharacter();
        jhelper.eventLevelUp(12);
        assertEquals(12L, lastParams().getLong("level"));
        // Two tutorial steps produce only one tutorial-completion event and one "cancel" in the
        // lists checked below.
        jhelper.eventStepTutorialMission(103);
        jhelper.eventStepTutorialMission(104);
        // Login shows up only as af_login. The first IAP payment adds nothing to the Facebook or
        // AppsFlyer lists, which are compared in full.
        jhelper.eventLogin();
        jhelper.eventFirstIapPay();

        assertTrue(analytics().events.containsAll(Arrays.asList("sign_up", "level_up")));
        assertEquals(Arrays.asList("fb_mobile_complete_registration", "fb_mobile_level_achieved", "fb_mobile_tutorial_completion"),
                FacebookEvents.getInstance().eventLogger.events);
        assertEquals(Arrays.asList("af_complete_registration", "af_level_achieved", "af_login"), AppsFlyerLib.instance.events);
        assertTrue(FirebaseCrashlytics.instance.logs.contains("FirstCharacter"));
        assertEquals(Arrays.asList("finish", "stage 12", "cancel"), callbacks);
    }

    @Test
    public void gameServerIsNamedWhenKnown() {
        start();
        jhelper.setGameServerInfo("game-server.example");
        assertEquals("Studio Test (Outside)", analytics().userProperties.get("GameServer"));
        jhelper.setGameServerInfo("10.9.8.7");
        assertEquals("10.9.8.7", FirebaseCrashlytics.instance.customKeys.get("GameServer"));
    }

    @Test
    public void remoteConfigAnswersTheEngine() {
        // Values are loaded into the remote config source before start() so the fetch sees them.
        // Stored 1 is answered as true; 0 and a missing key are answered as false.
        e.d.e.z.h_2.server.put("double_reward", 1L);
        e.d.e.z.h_2.server.put("night_mode", 0L);
        start();
        jhelper.getFirebaseRemoteConfig("double_reward", "onReward", 5, 6);
        jhelper.getFirebaseRemoteConfig("night_mode", "onNight", 7, 8);
        jhelper.getFirebaseRemoteConfig("unknown_key", "onUnknown", 9, 10);
        // The answers arrive asynchronously, so pending looper tasks must run before Engine.calls
        // is checked.
        idle();
        assertTrue(Engine.calls.containsAll(Arrays.asList(
                "firebaseRemoteCallBack(5, 6, true, onReward)",
                "firebaseRemoteCallBack(7, 8, false, onNight)",
                "firebaseRemoteCallBack(9, 10, false, onUnknown)")));
    }

    @Test
    public void pushIdsComeFromOneSignalAndTheJPushChannel() {
        start();
        assertTrue(jhelper.isGetOneSignalIdDone());
        assertEquals(e.f.v2.userId, jhelper.getOneSignalPlayerId());
        // The player id is also saved in the "SP" preferences under oneSignalPlayerId.
        assertEquals(e.f.v2.userId, activity.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("oneSignalPlayerId", null));

        // With no JPush handler registered the id is null. After one is registered, setJPushConfig
        // passes "tokyo" to setToken, and the id becomes getToken's "jpush-tokyo".
        assertNull("no JPush channel in this build", jhelper.getJPushRegistrationID());
        final String[] token = new String[1];
        PushHandlerRegistry.handlers.put(PushHandlerRegistry.PushChannel.JPUSH, new PushHandler() {
            public String getToken() {
                return "jpush-" + token[0];
            }

            public void setToken(String value) {
                token[0] = value;
            }
        });
        jhelper.setJPushConfig("tokyo");
        assertEquals("jpush-tokyo", jhelper.getJPushRegistrationID());
    }
}
