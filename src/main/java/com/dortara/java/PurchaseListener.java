/*
 * Receives the result of a purchase flow. When result.b() is true it forwards the result and
 * object straight to onPaymentResult. On success it logs a purchase event through the Tenjin and
 * Facebook objects reached from the context, and for "subs" it stores the token and data in the
 * shared static fields. Only then does it call onPaymentResult, which backs the purchase up and
 * sends its data to native code.
 */
package com.dortara.java;

import android.os.Bundle;

import com.android.a.a.c;
import com.android.a.a.e;
import com.facebook.a.g;
import com.facebook.a.h;
import com.lantenor.teon.TeonActivity;
import com.tenjin.android.d;

import java.math.BigDecimal;
import java.util.Currency;

public final class PurchaseListener implements com.android.a.a.b_2.d
{
    final GoogleInAppBilling billing;
    public PurchaseListener(GoogleInAppBilling _billing)
    {
        billing = _billing;
    }

    @Override
    public final void a(c result, e purchase)
    {
        new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);

        if (result.b()) {

            new StringBuilder("Error purchasing: ").append(result);

            billing.onPaymentResult(result, purchase);

        }
        else {
            new StringBuilder("purchase:").append(purchase.i);


            String productType = purchase.a;
            String sku = purchase.d;
            String orderId = purchase.b;
            String payload = purchase.g;
            String signature = purchase.j;
            String token = purchase.h;
            String purchaseData = purchase.i;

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

            /** tenjin sdk */
            if(billing.context != null)
            {
                // The context is cast to TeonActivity without a check. Any other Activity makes
                // the cast throw, and onPaymentResult is then never reached.
                d instance = d
                        .a((TeonActivity)billing.context, TeonActivity.tenjinApiKey);
                if(null != instance)
                {
                    instance.a("subscription");
                }
                /** facebook sdk */
                g facebook = ((TeonActivity) billing.context).eventsLogger;
                if(null != facebook)
                {
                    // purchaseAmount uses a fixed value.
                    BigDecimal purchaseAmount = BigDecimal.valueOf(10.0);
                    Currency currency         = Currency.getInstance("USD");
                    if (purchaseAmount == null) {
                        g.a("purchaseAmount cannot be null");
                    } else if (currency == null) {
                        g.a("currency cannot be null");
                    } else {
                        Bundle _properties = new Bundle();
                        _properties.putString("fb_currency", currency.getCurrencyCode());
                        facebook.a("fb_mobile_purchase", purchaseAmount.doubleValue(), _properties);
                        if (g.a() != g.a_2.b) {
                            com.facebook.a.e.a(h.EAGER_FLUSHING_EVENT);
                        }
                    }
                }
            }

            // Set before onPaymentResult, so getToken and getPurchaseData already return this
            // subscription when the native callback runs.
            if(productType.equals("subs"))
            {
                billing.token = purchase.h;
                billing.purchaseData = purchaseData.toString();
            }

            billing.onPaymentResult(result, purchase);
        }
    }

}
