/*
 * Adds or updates an email address on a mailing-list service by sending a JSON body in an HTTP PUT
 * from a new background thread. The member is addressed by the MD5 hex of the email. Hashing
 * failures, request failures and non-200 statuses are only logged, and the caller gets no result.
 */
package app.support;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MailchimpClient {
    public static void subscribe(final String key, final String listId, final String email, final String body) {
        // An empty email returns before any thread is started.
        if (email.isEmpty()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The default locale is read on the worker thread, and its language code fills the
                // Accept-Language header.
                Locale locale = Locale.getDefault();
                String emailHash = null;
                try {
                    // The member ID is the hex MD5 of the email lowercased with the root locale's rules.
                    emailHash = md5Hex(email.toLowerCase(Locale.ROOT).getBytes("utf8"));
                } catch (Exception ex) {
                    Log.e("cobalt", "<mailChimp> md5 Error/Exception");
                }
                // A failed hash leaves emailHash null, which ends the thread without sending a
                // request.
                if (emailHash == null || emailHash.length() == 0) {
                    return;
                }
                String url = "https://us2.api.mailchimp.com/3.0/lists/" + listId
                        + "/members/" + emailHash + "/";
                try {
                    OkHttpClient client = new OkHttpClient();
                    MediaType type = MediaType.parse("application/json; charset=utf-8");
                    RequestBody data = RequestBody.create(type, body);
                    // The key is placed after "Basic " exactly as given, so it must already be in
                    // the form the Authorization header expects.
                    Request request = new Request.Builder()
                            .addHeader("Authorization", "Basic " + key)
                            .addHeader("Accept-Language", locale.getLanguage())
                            .put(data).url(url).build();
                    Response response = client.newCall(request).execute();
                    int code = response.code();
                    // Only the status code is used; the response is closed without its body being
                    // read.
                    response.close();
                    if (code != 200) {
                        Log.e("cobalt", "<mailChimp> response error, code:" + code);
                    }
                } catch (Exception ex) {
                    Log.e("cobalt", "<mailChimp> request put Error/Exception");
                }
            }
        }).start();
    }

    /**
     * Returns 32 lowercase hex characters of the MD5 digest, two per byte with the high nibble
     * first, or null if MD5 cannot be obtained.
     */
    public static String md5Hex (byte[] message) {
        String digest = null;
        char hex[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        int len =32;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message);
            byte[] hashValue = md.digest();
            char buf[] = new char[len];
            // The loop is bounded by j, which advances by two for each byte, so the 16 digest
            // bytes fill all 32 chars; for example, byte 0xA3 becomes 'a','3'.
            for (int i = 0, j =0; j < len; i++) {
                // The value is promoted with sign extension before the unsigned shift, and the &
                // 0x0f then keeps only the high nibble, so negative bytes still index 0..15.
                buf[j++] = hex[hashValue[i] >>> 4 & 0x0f];
                buf[j++] = hex[hashValue[i] & 0x0f];
            }
            digest = new String(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

}
