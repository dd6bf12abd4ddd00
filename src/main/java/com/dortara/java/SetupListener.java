/*
 * Completes setup. On success, and only when billing.billingHelper is set, it marks billing
 * initialized, creates any of its three lists that are still null and starts an inventory query. A
 * failed result leaves initialized false, so purchase entry points return false or show an alert.
 */
package com.dortara.java;

import com.android.a.a.c;
import com.android.a.a.e;
import com.android.a.a.g;

import java.util.ArrayList;

public final class SetupListener implements com.android.a.a.b_2.e
{
    final GoogleInAppBilling billing;
    public SetupListener(GoogleInAppBilling _billing)
    {
        billing = _billing;
    }
    @Override
    public final void a(c result)
    {
        if (!result.a()) {
            // Oh no, there was a problem.
            new StringBuilder("Problem setting up In-app Billing: ").append(result);
        }
        else {

            if (billing.billingHelper != null)
            {
                // Set before queryInventory runs, because that method shows the alert instead of
                // querying while the flag is false.
                billing.initialized = true;

                // Each list is created only when null, so a repeated successful setup keeps what
                // was already gathered.
                if (billing.productDetails == null) { billing.productDetails = new ArrayList<g>(); }
                if (billing.consumedPurchases == null) { billing.consumedPurchases = new ArrayList<e>(); }
                if (billing.purchases == null) { billing.purchases = new ArrayList<e>(); }

                // get the product deatil
                GoogleInAppBilling.getInstance().queryInventory();
            }
        }
    }

}
