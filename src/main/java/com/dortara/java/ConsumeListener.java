/*
 * A consume callback that appends the given object to billing.consumedPurchases, but only when
 * result.a() is true and its d field equals one of billing.productIds.
 */
package com.dortara.java;

import com.android.a.a.c;
import com.android.a.a.e;

public final class ConsumeListener implements com.android.a.a.b_2.b_3
{
    final GoogleInAppBilling billing;
    public ConsumeListener(GoogleInAppBilling _billing)
    {
        billing = _billing;
    }

    @Override
    public final void a(e purchase, c result)
    {
        new StringBuilder("Consumption finished. Purchase: ").append(purchase).append(", result: ").append(result);

        // record the purchase only if it was consumed successfully.
        if (result.a()) {
            String consumedProductId = purchase.d;
            // There is no break after a match, so an id listed twice in productIds would add the
            // purchase twice; the three current ids are distinct.
            for (int i = 0; i < billing.productIds.length; ++i)
            {
                if (consumedProductId.equals(billing.productIds[i]))
                {
                    // record the consumed purchase.
                    billing.consumedPurchases.add(purchase);
                }
            }
        }
        else {
            new StringBuilder("Error while consuming: ").append(result);
        }
    }

}
