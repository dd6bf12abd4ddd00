/* Stand-in for Play Billing's consume listener (obfuscated e.a.a.a.g_2). */
package e.a.a.a;

public interface g_2 {
    void b(e_2 billingResult, String purchaseToken);
}
