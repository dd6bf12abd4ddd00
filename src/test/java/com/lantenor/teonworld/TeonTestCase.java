/*
 * Gives every test class here the same fixture: a @Before hook that resets shared static fields, a
 * start() that builds and runs TeonActivity, and small helpers for draining the main looper and
 * reaching the analytics instance. Tests must call start() before using controller or activity,
 * because both stay null until it runs, unless they build the activity themselves.
 */
package com.lantenor.teonworld;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.dortara.java.AdmobManager;
import com.dortara.java.BranchManager;
import com.dortara.java.GoogleBillingManager;
import com.dortara.java.GooglePlayManager;
import com.dortara.java.RoomManager;
import com.dortara.java.VideoManager;
import com.dortara.java.ZendeskManager;
import com.dortara.java.helper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lantenor.teon.TeonActivity;
import com.tencent.TMG.ITMGContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.support.AdsFactory;
import app.support.CallbackHolder;
import app.support.FacebookEvents;
import app.support.PayHandlerRegistry;
import app.support.PushHandlerRegistry;
import app.support.SdkHolder;
import app.support.VoicePollManager;
import engine.Engine;

/**
 * Starts the app as the program does: TeonActivity built by Robolectric, the engine stand-in's
 * jhelper.init run. Robolectric keeps static fields between tests, so each test begins with the
 * singletons and stand-in stores cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TeonTestCase {
    /**
     * Set by start(), or by a test that builds the activity with its own intent; tests use it to
     * drive the lifecycle, such as a pause.
     */
    protected ActivityController<TeonActivity> controller;
    protected TeonActivity activity;

    @Before
    public void clearStaticState() {
        // Tests read Engine.calls by content and by its last entries, so it must start empty each
        // time.
        Engine.calls.clear();
        helper.prefs = null;
        helper.unzipTotal = 0;
        AdmobManager.mInstance = null;
        AdmobManager.interstitialAd = null;
        AdmobManager.isAdmobLoading = false;
        AdmobManager.callbackFunc = 0;
        AdsFactory.manager = null;
        BranchManager.instance = null;
        GoogleBillingManager.instance = null;
        GooglePlayManager.instance = null;
        RoomManager.instance = null;
        ZendeskManager.instance = null;
        VideoManager.instance = null;
        FacebookEvents.instance = null;
        // stop() runs before enabled is reset, because a pause in one test leaves polling
        // disabled.
        VoicePollManager.stop();
        VoicePollManager.enabled = true;
        CallbackHolder.callback = null;
        SdkHolder.sdk = null;
        PushHandlerRegistry.handlers.clear();
        PayHandlerRegistry.handlers.clear();
        AppsFlyerLib.instance = null;
        FirebaseAnalytics.instance = null;
        FirebaseCrashlytics.instance = null;
        e.d.e.z.h_2.instance = null;
        e.d.e.z.h_2.server.clear();
        g.a.b.c_2.instance = null;
        ITMGContext.instance = null;
        e.a.a.a.a.products.clear();
        e.a.a.a.a.purchases.clear();
    }

    /** Creates, starts and resumes TeonActivity and lets the engine's jhelper.init run. */
    protected TeonActivity start() {
        // setup() takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(TeonActivity.class).setup();
        activity = controller.get();
        // Without this idle, tasks queued on the main looper during startup would still be pending
        // when the test's first call runs.
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs every task now due on the main looper, without moving the clock forward for delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static FirebaseAnalytics analytics() {
        // Returns the shared instance the app logs events to; the base hook clears it before each
        // test.
        return FirebaseAnalytics.instance;
    }
}
