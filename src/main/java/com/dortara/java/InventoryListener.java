/*
 * Handles the inventory query result. When result.b() is true it returns before touching anything.
 * Otherwise it fills billing.productDetails from the inventory's a map in productIds order, then
 * adds each entry of the b map keyed by a listed id to billing.purchases. For "subs" entries it
 * also sets the shared static token and purchaseData; any other type goes through backupPurchase.
 */
package com.dortara.java;

import com.android.a.a.c;
import com.android.a.a.d;
import com.android.a.a.e;
import com.android.a.a.g;

public final class InventoryListener implements com.android.a.a.b_2.f
{

    final GoogleInAppBilling billing;

    public InventoryListener(GoogleInAppBilling _billing)
    {
        billing = _billing;
    }

    @Override
    public final void a(c result, d inventory) {

        // Is it a failure?

        if (result.b()) {

            new StringBuilder("Failed to query inventory: ").append(result);

            return;

        }
        // update the products.
        if (billing.productDetails.size() <= 0)
        {
            for (int i = 0; i < billing.productIds.length; ++i)
            {
                String pid = billing.productIds[i];
                g pdetail = inventory.a.get(pid);
                if (pdetail != null)
                {
                    billing.productDetails.add(pdetail);
                    new StringBuilder("<iab> product = ").append(pdetail.a).append(" price = ").append(pdetail.b);
                }
            }
            if (billing.productDetails.size() >= billing.productIds.length)
            {
            }

        }

        // update user's purchases.
        for (int i = 0; i < billing.productIds.length; ++i)
        {
            String pid = billing.productIds[i];
            // billing.purchases is not cleared here, so each query appends to what earlier queries
            // added.
            if (inventory.b.containsKey(pid))
            {
                String an_pid = billing.productIds[i];
                e _purchase = inventory.b.get(an_pid);

                String productType = _purchase.a;

                if (productType.equals("subs"))
                {
                    new StringBuilder("purchase:").append(_purchase.i);


                    String sku = _purchase.d;
                    String payload = _purchase.g;
                    String signature = _purchase.j;
                    String token = _purchase.h;
                    String purchaseData = _purchase.i;
                    String orderId = _purchase.b;


                    new StringBuilder("payCallBackGooglePlay:\n orderId =")
                            .append(orderId)
                            .append("\nsku=")
                            .append(sku)
                            .append("\npayload=")
                            .append(payload)
                            .append("\nsignature=")
                            .append(signature)
                            .append("\ntoken=")
                            .append(token)
                            .append("\npurchaseData=")
                            .append(purchaseData);

                    // Static fields set through the instance; when several "subs" entries exist,
                    // the last in productIds order wins.
                    billing.token = _purchase.h;
                    billing.purchaseData = purchaseData.toString();
                }
                else
                {
                    // backup the buy information for finish later if some error happen.
                    billing.backupPurchase(_purchase);
                }

                // Added whatever its type; ConsumeHandler later skips the "subs" ones, while
                // getPurchaseDetails returns either kind.
                billing.purchases.add(_purchase);
            }
        }
    }

}
