/*
 * These tests check the Mailchimp PUT sent after Google sign-in. OkHttp's RealCall is shadowed so
 * that execute() records each request and returns a 200 with body "{}" without any network use.
 * The config instruments okhttp3 so the shadow can apply. The first test signs in through
 * GooglePlayManager's activity-result path, then checks the URL, the auth header and the JSON
 * body; the second pins md5Hex's output format.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortara.jni.jhelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.support.MailchimpClient;
import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** Mailchimp: the PUT is caught where OkHttp would send it. */
@Config(instrumentedPackages = "okhttp3.", shadows = MailchimpTest.ShadowRealCall.class)
public class MailchimpTest extends TeonTestCase {
    @Implements(className = "okhttp3.internal.connection.RealCall")
    public static class ShadowRealCall {
        /**
         * Static so that every call instance adds to one queue. The test polls it with a timeout
         * because the request may be executed on another thread.
         */
        static final LinkedBlockingQueue<Request> sent = new LinkedBlockingQueue<>();

        @RealObject
        Object real;

        @Implementation
        protected Response execute() {
            // The real object is held as Object and cast to Call to read its request.
            Request request = ((Call) real).request();
            sent.add(request);
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "{}")).build();
        }
    }

    @Test
    public void subscriberIsPutUnderTheMd5OfTheEmail() throws Exception {
        start();
        // While signed out there is no email, so nothing is sent and the result is false.
        assertFalse("signed out", jhelper.sendMailChimpPutInfo());

        jhelper.googlePlayLogin(1, 2);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "1077").putExtra("displayName", "Ayla").putExtra("email", "Ayla@Example.com"));
        assertTrue(jhelper.sendMailChimpPutInfo());

        Request put = ShadowRealCall.sent.poll(10, TimeUnit.SECONDS);
        assertEquals("PUT", put.method());
        // The path uses the MD5 of the lowercased email, while the body below keeps the email's
        // original case.
        assertEquals("https://us2.api.mailchimp.com/3.0/lists/placeholder-list/members/"
                + MailchimpClient.md5Hex("ayla@example.com".getBytes("utf8")) + "/", put.url().toString());
        assertEquals("Basic placeholder-mailchimp-key", put.header("Authorization"));
        Buffer body = new Buffer();
        put.body().writeTo(body);
        JSONObject member = new JSONObject(body.readUtf8());
        assertEquals("Ayla@Example.com", member.getString("email_address"));
        assertEquals("1.0", member.getJSONObject("merge_fields").getString("VERSION"));
    }

    @Test
    public void md5IsLowercaseHexWithTheHighNibbleFirst() throws Exception {
        // Standard MD5 values for empty input and "abc", written as lowercase hex with two digits
        // per byte.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MailchimpClient.md5Hex(new byte[0]));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MailchimpClient.md5Hex("abc".getBytes("utf8")));
    }
}
