/* Stand-in for Branch's link properties: feature, channel and control parameters. */
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkProperties {
    public String feature;
    public String channel;
    public final Map<String, String> controlParams = new LinkedHashMap<>();

    public LinkProperties j(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties k(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties a(String key, String value) {
        controlParams.put(key, value);
        return this;
    }
}
