/* Stand-in for Play Billing's connection listener (obfuscated e.a.a.a.c_2). */
package e.a.a.a;

public interface c_2 {
    void a(e_2 billingResult);

    void b();
}
