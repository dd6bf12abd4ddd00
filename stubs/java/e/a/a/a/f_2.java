/* Stand-in for Play Billing's consume parameters (obfuscated e.a.a.a.f_2) and their builder. */
package e.a.a.a;

public class f_2 {
    public final String purchaseToken;

    f_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        String purchaseToken;

        public a b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public f_2 a() {
            return new f_2(purchaseToken);
        }
    }
}
