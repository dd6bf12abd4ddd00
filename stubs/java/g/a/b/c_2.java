/*
 * Stand-in for Branch's session (obfuscated g.a.b.c_2). A session's referring params are the query
 * of the intent's data URI, with the link itself as "~referring_link" (empty JSON without a link);
 * the latest and the first session's params are kept. Callbacks run on the main looper.
 */
package g.a.b;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {
    public static c_2 instance;

    public JSONObject latestParams = new JSONObject();
    public JSONObject firstParams;

    public static c_2 W(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public boolean h0(final h_2 callback, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        // Params come from the URI's query alone; real Branch resolves the link through its
        // servers.
        if (data != null) {
            try {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
                params.put("~referring_link", data.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        latestParams = params;
        if (firstParams == null) {
            firstParams = params;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.a(params, null));
        return true;
    }

    public JSONObject X() {
        return latestParams;
    }

    public JSONObject T() {
        return firstParams == null ? new JSONObject() : firstParams;
    }

    public interface h_2 {
        void a(JSONObject referringParams, g.a.b.e_2 error);
    }

    public interface d_2 {
        void a(String url, g.a.b.e_2 error);
    }

    public interface e_2 {
        void b();

        void c();

        void d(String url, String sharedChannel, g.a.b.e_2 error);

        void e(String channel);
    }
}
