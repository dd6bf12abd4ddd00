/* Stand-in for Play Billing's product-details query (obfuscated e.a.a.a.k) and its builder. */
package e.a.a.a;

import java.util.List;

public class k {
    final List<String> productIds;
    final String type;

    k(List<String> productIds, String type) {
        this.productIds = productIds;
        this.type = type;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        List<String> productIds;
        String type;

        public a b(List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        public a c(String type) {
            this.type = type;
            return this;
        }

        /**
         * Builds with ids or type unset, where the billing library's builder throws.
         */
        public k a() {
            return new k(productIds, type);
        }
    }
}
