/* Stand-in for Play Billing's result (obfuscated e.a.a.a.e_2): a response code. */
package e.a.a.a;

public class e_2 {
    public final int responseCode;

    public e_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
