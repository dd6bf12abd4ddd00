/* Stand-in for Play Billing's product-details listener (obfuscated e.a.a.a.l). */
package e.a.a.a;

import java.util.List;

public interface l {
    void a(e_2 billingResult, List<j> productDetails);
}
