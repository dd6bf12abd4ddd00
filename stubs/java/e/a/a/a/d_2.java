/* Stand-in for Play Billing's flow parameters (obfuscated e.a.a.a.d_2) and their builder. */
package e.a.a.a;

public class d_2 {
    public final j product;
    public final String accountId;

    d_2(j product, String accountId) {
        this.product = product;
        this.accountId = accountId;
    }

    public static a e() {
        return new a();
    }

    public static class a {
        j product;
        String accountId;

        public a c(j product) {
            this.product = product;
            return this;
        }

        public a b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public d_2 a() {
            return new d_2(product, accountId);
        }
    }
}
