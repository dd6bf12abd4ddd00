/*
 * Checks the service bridges in jhelper by their effect on the Engine call log and on jhelper's
 * getters: interstitial ads, Google sign-in, support tickets and deep links. Asynchronous results
 * are flushed with idle() before Engine.calls is read, and activity results are fed back through
 * the shadow activity's receiveResult. The deep-link test builds the activity itself with a VIEW
 * intent so that the link's query parameters are present when the session starts.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dortara.java.ZendeskManager;
import com.dortara.jni.jhelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lantenor.teon.TeonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import engine.Engine;

/** Ads, Google sign-in, support tickets and Branch. */
public class ServicesTest extends TeonTestCase {
    @Test
    public void interstitialReportsShownRewardAndClosed() {
        start();
        // An ad is already loaded once the activity has started.
        assertTrue(jhelper.checkAdmob());
        String[] ids = new String[2];
        // The two-slot array is filled in place with the app id, then the unit id.
        assertTrue(jhelper.getAdmobAppIdAndUnitId(ids));
        assertArrayEquals(new String[] {"placeholder-ads-app", "placeholder-ad-unit"}, ids);

        jhelper.loadAdmob();
        // 77 is the callback id that tags each admobCallBack; the shown, reward and closed events
        // arrive as 1, 4 and 3 in that order.
        jhelper.setAdmobInterstitialCallback(77);
        assertTrue(jhelper.openAdmobInterstitial());
        idle();
        assertEquals(Arrays.asList("admobCallBack(77, 1)", "admobCallBack(77, 4)", "admobCallBack(77, 3)"),
                Engine.calls.subList(Engine.calls.size() - 3, Engine.calls.size()));
        assertTrue("a new ad is loaded after the close", jhelper.checkAdmob());
    }

    @Test
    public void googleSignInReportsToTheEngineAndFillsTheLoginInfo() {
        start();
        // Logout returns false while nobody is signed in.
        assertFalse(jhelper.googlePlayLogout());
        assertTrue(jhelper.googlePlayLogin(5, 6));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());

        // The result extras carry the account's id, display name, email and id token, which the
        // getters below read back.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "1077").putExtra("displayName", "Ayla").putExtra("email", "ayla@example.com")
                .putExtra("idToken", "tok-1"));
        assertTrue(Engine.calls.contains("loginCallback(5, 6, true)"));
        String[] info = new String[3];
        // Three slots receive the id, display name and email.
        assertTrue(jhelper.googlePlayGetLoginInfo(info));
        assertArrayEquals(new String[] {"1077", "Ayla", "ayla@example.com"}, info);
        assertEquals("tok-1", jhelper.getAdvertisingId());
        assertTrue(jhelper.googlePlayLogout());
        assertTrue(analytics().events.contains("login"));

        // A cancelled sign-in reports false with the new callback ids and leaves no login info to
        // read.
        jhelper.googlePlayLogin(7, 8);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(Engine.calls.contains("loginCallback(7, 8, false)"));
        assertFalse(jhelper.googlePlayGetLoginInfo(info));
    }

    @Test
    public void supportTicketResultReachesTheEngine() {
        start();
        // Both requests return true at once, even with an empty email; the outcome arrives later
        // through submitTicketCallback.
        assertTrue(jhelper.createZendeskRequest("1077", "ayla@example.com", "Lost my sword", 3, 4));
        assertTrue(jhelper.createZendeskRequest("1077", "", "No email", 5, 6));
        idle();
        // A success carries the new ticket id, 1 here, while the request with no email fails with
        // a null id.
        assertTrue(Engine.calls.contains("submitTicketCallback(3, 4, true, 1)"));
        assertTrue(Engine.calls.contains("submitTicketCallback(5, 6, false, null)"));
        assertEquals("Lost my sword", ZendeskManager.getInstance().requestProvider.tickets.get(0).subject);
    }

    @Test
    public void branchParamsComeFromTheLaunchLinkAndLinksReachTheEngine() {
        Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://teon.example/invite?serverId=7&charName=Ayla&%24identity_id=42"));
        // start() is not used because the activity must be built with the link as its launch
        // intent.
        controller = Robolectric.buildActivity(TeonActivity.class, launch).setup();
        activity = controller.get();
        idle();

        assertTrue(jhelper.isBranchInitSessionDone());
        String[] params = new String[4];
        assertTrue(jhelper.getBranchParam(params));
        // Four slots: server id, character name, identity id and the whole launch link.
        assertArrayEquals(new String[] {"7", "Ayla", "42", launch.getDataString()}, params);

        // The last flag picks the result: false reports a generated link holding the given server
        // id and name, true reports the word sheet instead.
        assertTrue(jhelper.generateBranchDeeplink("9", "Kai", "inv-1", "Join me", "https://img", "https://desk", "https://ios", 1, 2, false));
        assertTrue(jhelper.generateBranchDeeplink("9", "Kai", "inv-1", "Join me", "https://img", "https://desk", "https://ios", 3, 4, true));
        idle();
        String link = Engine.calls.stream().filter(c -> c.startsWith("generateDeeplinkCallback(1, 2, ")).findFirst().get();
        assertTrue(link, link.contains("serverId=9") && link.contains("charName=Kai") && link.contains("/invite?"));
        assertTrue(Engine.calls.contains("generateDeeplinkCallback(3, 4, sheet)"));
    }

    @Test
    public void branchParamsAreMissingWithoutALink() {
        start();
        // A launch without link data yields no parameters.
        assertFalse(jhelper.getBranchParam(new String[4]));
    }
}
