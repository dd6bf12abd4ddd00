/* Stand-in for Play Billing's purchases listener (obfuscated e.a.a.a.i_2). */
package e.a.a.a;

import java.util.List;

public interface i_2 {
    void a(e_2 billingResult, List<h_2> purchases);
}
