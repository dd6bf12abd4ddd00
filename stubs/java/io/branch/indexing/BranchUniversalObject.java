/*
 * Stand-in for Branch's content object. Its link is built from the object's and the link
 * properties' values; the share sheet reports itself launched, then the link. Callbacks run on the
 * main looper.
 */
package io.branch.indexing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import g.a.b.c_2;
import io.branch.referral.util.LinkProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchUniversalObject {
    public enum b {
        PUBLIC
    }

    public String canonicalIdentifier;
    public String title;
    public String description;
    public b indexMode;
    public final Map<String, String> metadata = new LinkedHashMap<>();

    public BranchUniversalObject j(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject m(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject k(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject l(b indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public BranchUniversalObject b(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    /**
     * Builds the link locally, with no error path, where Branch's short URL comes from its
     * servers.
     */
    public void d(Context context, LinkProperties properties, final c_2.d_2 callback) {
        final String url = link(context, properties);
        new Handler(Looper.getMainLooper()).post(() -> callback.a(url, null));
    }

    /**
     * Shows nothing and ignores the style: the listener hears launched, then the link with the
     * properties' channel, not a channel the user picks.
     */
    public void n(Activity activity, final LinkProperties properties, g.a.b.n0.e_2 style, final c_2.e_2 listener) {
        final String url = link(activity, properties);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.b();
            listener.d(url, properties.channel, null);
        });
    }

    String link(Context context, LinkProperties properties) {
        Uri.Builder builder = new Uri.Builder().scheme("https")
                .authority(context.getPackageName() + ".app.link")
                .appendPath(String.valueOf(properties.feature))
                .appendQueryParameter("id", canonicalIdentifier)
                .appendQueryParameter("title", title)
                .appendQueryParameter("description", description)
                .appendQueryParameter("channel", properties.channel);
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : properties.controlParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
