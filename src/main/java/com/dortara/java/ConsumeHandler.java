/*
 * A Handler on a given Looper that, on any message, searches billing.purchases for the first entry
 * that is not of type "subs" and whose d field equals the stored productId. It passes that entry
 * with billing.consumeListener to billingHelper.a, removes it from the list and shows an alert.
 * Whether or not a match is found, it then clears billing.handler to mark the handling as
 * finished.
 */
package com.dortara.java;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.a.a.e;

final class ConsumeHandler extends Handler {

    final GoogleInAppBilling billing;
    final String productId;

    ConsumeHandler(GoogleInAppBilling _billing, Looper looper, String _productId)
    {
        super(looper);
        billing = _billing;
        productId = _productId;
    }

    @Override
    public void handleMessage(android.os.Message msg)
    {
        super.handleMessage(msg);

        try
        {
            Log.e("teon", "<consume purchase> handling...");

            // Removing at index i is safe only because the loop breaks right after, so the shifted
            // element at slot i is never skipped.
            for (int i = 0; i < billing.purchases.size(); ++i) {

                e p = billing.purchases.get(i);

                // Entries whose a field is "subs" are never matched, even when their d field
                // equals productId.
                if (p.a.equals("subs")) continue;

                if (p.d.equals(productId))
                {
                    billing.billingHelper.a(p, billing.consumeListener);
                    billing.purchases.remove(i);
                    billing.showAlert("\u5145\u503c\u63d0\u793a", "\u606d\u559c\u5b8c\u6210\u4ea4\u6613\uff0c\u8acb\u6aa2\u67e5\u4f60\u8cfc\u8cb7\u7684\u5546\u54c1\u5230\u8cec\u60c5\u6cc1\u3002");
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, for example from a purchases list that setup never created, is logged
            // here; billing.handler is still cleared after it.
            Log.e("teon", "<consume purchase> error:" + e.getMessage());
        }
        // finished handling.
        billing.handler = null;
    }

}
