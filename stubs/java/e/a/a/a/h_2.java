/* Stand-in for Play Billing's purchase (obfuscated e.a.a.a.h_2): read from its JSON. */
package e.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class h_2 {
    public final String json;
    public final String signature;
    final JSONObject parsed;

    public h_2(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.parsed = new JSONObject(json);
    }

    public String a() {
        return json;
    }

    public String b() {
        return parsed.optString("purchaseToken");
    }

    public String c() {
        return signature;
    }

    public String d() {
        return parsed.optString("productId");
    }

    public boolean e() {
        return parsed.optBoolean("autoRenewing");
    }

    /** What a purchases query answers. */
    public static class PurchasesResult {
        /**
         * Holds only the list; the billing library's result also carries the billing result and
         * its code.
         */
        final List<h_2> purchases;

        PurchasesResult(List<h_2> purchases) {
            this.purchases = purchases;
        }

        public List<h_2> a() {
            return purchases;
        }
    }
}
