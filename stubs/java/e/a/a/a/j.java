/* Stand-in for Play Billing's product details (obfuscated e.a.a.a.j): read from their JSON. */
package e.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    final String productId;
    final String type;
    final String price;

    public j(String json) throws JSONException {
        JSONObject parsed = new JSONObject(json);
        productId = parsed.getString("productId");
        type = parsed.getString("type");
        price = parsed.getString("price");
    }

    public String b() {
        return price;
    }

    public String c() {
        return productId;
    }
}
