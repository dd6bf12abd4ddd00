/*
 * A process-wide singleton that holds the billing helper, its listeners and the shared lists that
 * the listener classes fill, and reports purchase results to native code through
 * requestPaymentCallback. startPurchase stores the native request ids in static fields and
 * launches the flow; the purchase listener later calls onPaymentResult, which hands those ids back
 * and zeroes them. Only one "inapp" purchase at a time is backed up in SharedPreferences. While a
 * backup exists, startPurchase resends it to native code instead of buying, and once its retry
 * count runs out it is consumed through finishPendingPurchase. Most entry points refuse until
 * SetupListener sets initialized.
 */
package com.dortara.java;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.android.a.a.b_2$2;
import com.android.a.a.c;
import com.android.a.a.e;
import com.android.a.a.g;
import com.lantenor.teonworld.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleInAppBilling {

    /**
     * Cast to Activity in launchPurchaseFlow, startPurchase and showAlert, so it must hold an
     * Activity before any of them run.
     */
    public Context context = null;
    /**
     * Set true only by SetupListener after a successful setup with a non-null billingHelper, at
     * the same point the three lists are created.
     */
    public boolean initialized = false;
    final private String tag = "teon";
    // java instance singleton
    private static GoogleInAppBilling instance = null;

    // Google In-app Billing
    public com.android.a.a.b_2      billingHelper      = null;
    public com.android.a.a.b_2.d    purchaseListener   = null;
    public com.android.a.a.b_2.b_3  consumeListener    = null;
    public com.android.a.a.b_2.f    inventoryListener  = null;

    // product id's for all products that will be purchased.
    public final String[] productIds = {"com.lantenor.teon.monthly001",  "com.lantenor.teonworld.monthly001" , "com.lantenor.teon.oath15"
    };

    // product details of the products.
    ArrayList<g> productDetails = null;

    // user purchases.
    ArrayList<e> purchases = null;
    /**
     * Appended to only by ConsumeListener, after a successful consume of a listed product.
     */
    ArrayList<e> consumedPurchases = null;

    /**
     * Static, written by PurchaseListener and InventoryListener for "subs" purchases and read by
     * the static getters, so they hold the last subscription seen.
     */
    static String token = null;
    static String purchaseData = null;

    /**
     * Set by finishPendingPurchase to a one-shot main-looper handler; that handler and
     * ConsumeHandler both reset it to null once they have run.
     */
    Handler handler = null;

    /**
     * getInstance(): get singleton of GoogleInAppBilling.
     */

    public static GoogleInAppBilling getInstance() {
        // Created lazily on the first call; the constructor is private, so every caller shares
        // this one object.
        if (instance == null) {
            instance = new GoogleInAppBilling();
        }
        return instance;
    }

    public static String getToken() {
        return token;
    }
    public static String getPurchaseData() {
        return purchaseData;
    }

    /**
     * getPurchaseDetails: get purchased product details
     * @param: index: the purchases' index.
     */
    public final List<String> getPurchaseDetails(int index)
    {
        List<String> purchaseDetails = null;

        // Returns null rather than an empty list on every rejection. For example, with 2
        // purchases, index 2 or -1 returns null.
        if (this.initialized == false) return purchaseDetails;

        int size = this.purchases.size();

        if (size <= 0 || index >= size || index < 0) return purchaseDetails;

        e p = this.purchases.get(index);

        if (p == null) return purchaseDetails;

        // The result always has three strings, in order: the entry's d, i and j fields.
        purchaseDetails = new ArrayList<String>();

        // add product id, purchase data and signature.
        purchaseDetails.add(p.d);
        purchaseDetails.add(p.i);
        purchaseDetails.add(p.j);

        return purchaseDetails;
    }
    // @purchaseListener
    public final void onPaymentResult(c result, e purchase) {

        // The ids are copied and zeroed before the callback, so native code gets the ids from the
        // latest startPurchase that reached the launch step.
        long _payHigh = pendingRequestHigh;
        long _payLow  = pendingRequestLow;

        pendingRequestHigh = 0;
        pendingRequestLow = 0;

        if (purchase == null)
        {
            // With no purchase object, native code receives null data and the decimal text of
            // result.a as the error.
            requestPaymentCallback(_payHigh, _payLow, null, String.valueOf(result.a));
        }
        else
        {
            String productId    = purchase.d;
            String purchaseData = purchase.i;

            Log.i(tag, "<payment> success: " + productId + " data:" + purchaseData);
            // Backed up before native code is told, so an "inapp" purchase's data persists in
            // preferences until finishPendingPurchase removes it.
            backupPurchase(purchase);

            requestPaymentCallback(_payHigh, _payLow, purchaseData, null);
        }

    }

    // backup google purchases information to shared-preferences.
    public final void backupPurchase(e purchase)
    {
        if (purchase == null) return;

        // Mode 0 is Context.MODE_PRIVATE; the same file and keys are used by startPurchase and
        // finishPendingPurchase.
        SharedPreferences prefs = context.getSharedPreferences("com.lantenor.teon.sharePreferences", 0);
        String uncompletedPid = prefs.getString("paymentProductId", "");
        String productId = purchase.d;

        // another product is still pending.
        if (uncompletedPid.length() > 0 && !uncompletedPid.equals(productId))
            return;

        // backup the purchase information.
        String productType = purchase.a;
        String signature   = purchase.j;
        String jsonData    = purchase.i;

        // Only "inapp" purchases are saved; a "subs" purchase leaves the preferences unchanged.
        if (productType.equals("inapp"))
        {
            int retry = 3;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("paymentProductId", productId);
            editor.putString("paymentProductType", productType);
            editor.putString("paymentSignature", signature);
            editor.putString("paymentJsonData", jsonData);
            editor.putInt("paymentRetryCount", retry);
            editor.commit();

            Log.i(tag, "<payment> backup: " + productId);
        }

    }

    public final boolean launchPurchaseFlow(String pid, String productType)
    {
        if (this.initialized == false)
        {
            String alertMsg = "Google Play\u555f\u52d5\u5931\u6557\uff0c\u7121\u6cd5\u652f\u4ed8\uff0c\u8acb\u78ba\u5b9a\u60a8\u6240\u5728\u5730\u5340\u652f\u6301Google Play\u652f\u4ed8\u6216\u91cd\u555f\u904a\u6232\u518d\u8a66\uff01";

            showAlert("\u63d0\u793a", alertMsg);

            return false;
        }
        else
        {
            // alternatePid ends up equal to pid in both branches; the lookup only decides whether
            // to log that pid is outside productIds.
            String alternatePid = null;
            for (int i = 0; i < productIds.length; ++i)
            {
                if (pid.equals(productIds[i]))
                {
                    alternatePid = productIds[i];
                    break;
                }
            }
            if (alternatePid == null)
            {
                Log.e(tag, "this product not in list");

                alternatePid = pid;
            }

            try
            {
                // If the helper throws a_2, it is only logged and true is still returned, so true
                // means a launch was attempted.
                billingHelper.a((Activity)context, alternatePid, purchaseListener, productType);
            }
            catch (com.android.a.a.b_2.a_2 e)
            {
                Log.w(tag, "Error launching Subscription Purchase Flow. Another async operation in progress.");
            }

            return true;
        }
    }

    /**
     * Hold the two longs that native code passed to startPurchase until onPaymentResult returns
     * them.
     */
    private static long pendingRequestHigh = 0L;
    private static long pendingRequestLow = 0L;

    // start a payment.
    public final boolean startPurchase(String pid, String productType, long _payHigh, long _payLow)
    {
        if (this.initialized == false) return false;
        if (pid == null || pid.length() <= 0) return false;

        boolean purchaseFinished = false;

        SharedPreferences prefs = this.context.getSharedPreferences("com.lantenor.teon.sharePreferences", 0);

        // we need to finish the uncompleted payment.
        String uncompletedPid = prefs.getString("paymentProductId", "");
        // When a backup exists, no new flow starts. Native code gets the saved JSON under the new
        // request's ids, and the method returns true.
        if (uncompletedPid.length() > 0)
        {
            String uncompletedJsonData = prefs.getString("paymentJsonData", "");

            // sync the payment result.
            requestPaymentCallback(_payHigh, _payLow, uncompletedJsonData, null);

            // failed too long, finish the purchase.
            int retried = prefs.getInt("paymentRetryCount", 0);
            // The count goes down one per call. After a backup stores 3, calls one to three leave
            // 2, 1 and 0. The fourth call sees 0 and consumes the purchase through
            // finishPendingPurchase, which also clears the backup.
            if (retried > 0)
            {
                retried--;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("paymentRetryCount", retried);
                editor.commit();
            }
            else
            {
                finishPendingPurchase(uncompletedPid);
            }
            purchaseFinished = true;
        }

        if (purchaseFinished) return true;

        // Stored before the launch so that onPaymentResult can give them back to native code.
        pendingRequestHigh = _payHigh;
        pendingRequestLow = _payLow;

        Log.i(tag, "<payment> start: " + pid + " type: " + productType);

        // start the payment
        try
        {
            // "subs" uses the four-argument helper call; any other type uses the six-argument
            // call, always with type "inapp" and the literal 10001.
            if(productType.equals("subs"))
            {
                billingHelper.a((Activity) context, pid, purchaseListener, null);
            }
            else
            {
                billingHelper.a((Activity) context, pid, "inapp", 10001, purchaseListener, null);
            }
        }
        catch (com.android.a.a.b_2.a_2 e)
        {
            Log.e(tag, "<payment> fail: " + e.getMessage());

            return false;
        }

        return true;
    }
    // finish the payment on google-play.
    public final boolean finishPendingPurchase(String pid)
    {
        if (this.initialized == false) return false;
        if (pid == null || pid.length() <= 0) return false;

        SharedPreferences prefs = this.context.getSharedPreferences("com.lantenor.teon.sharePreferences", 0);
        String uncompletedPid = prefs.getString("paymentProductId", "");
        String productType = prefs.getString("paymentProductType", "");
        String signature = prefs.getString("paymentSignature", "");
        String jsonData  = prefs.getString("paymentJsonData", "");

        // Only the product currently backed up can be finished; any other pid returns false and
        // leaves the backup in place.
        if (!uncompletedPid.equals(pid))
        {
            Log.e(tag, "<payment> error: " + pid + " != " + uncompletedPid);
            return false;
        }

        e purchase = null;
        try
        {
            // Rebuilt from the saved type, JSON and signature. Any exception leaves purchase null,
            // so the method returns false and keeps the backup.
            purchase = new e(productType, jsonData, signature);
        }
        catch (Exception e){}

        if (purchase == null)
        {
            Log.e(tag, "<payment> error: json error");
            return false;
        }

        final e pendingPurchase = purchase;
        // The consume call is queued on the main looper rather than made here. The handler clears
        // its own field after it runs, even if the call throws.
        handler = new Handler(context.getMainLooper())
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
                super.handleMessage(msg);

                try
                {
                    billingHelper.a(pendingPurchase, consumeListener);
                }
                catch (Exception e)
                {
                    Log.e(tag, "<payment> error: " + e.getMessage());
                }
                handler = null;
            }

        };

        // The message is only queued, so the backup below is removed whatever the later consume
        // call's outcome.
        handler.sendEmptyMessage(0);

        // clean the temporary cache.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("paymentProductType");
        editor.remove("paymentProductId");
        editor.remove("paymentSignature");
        editor.remove("paymentJsonData");
        editor.remove("paymentRetryCount");
        editor.commit();

        Log.i(tag, "<payment> end: " + pid);

        return true;
    }

    private GoogleInAppBilling() {}
   /**
     * querry the product and user's purchase information.
     */
    public final void queryInventory() {
        if (this.initialized == false)
        {
            String alertMsg = "Google Play\u555f\u52d5\u5931\u6557\uff0c\u7121\u6cd5\u652f\u4ed8\uff0c\u8acb\u78ba\u5b9a\u60a8\u6240\u5728\u5730\u5340\u652f\u6301Google Play\u652f\u4ed8\u6216\u91cd\u555f\u904a\u6232\u518d\u8a66\uff01";

            showAlert("\u63d0\u793a", alertMsg);
        }
        else
        {
            // Every entry of productIds is queried.
            final ArrayList<String> skuList = new ArrayList<String>();
            for (int i = 0; i < productIds.length; ++i)
            {
                skuList.add(productIds[i]);
            }
            try
            {
                com.android.a.a.b_2 helper = billingHelper;
                com.android.a.a.b_2.f listener = inventoryListener;
                // Created without a Looper, so it binds to the calling thread's Looper;
                // queryInventory must be called on a thread that has one.
                Handler callbackHandler = new Handler();
                // These helper calls run on the calling thread before the query thread starts. An
                // a_2 thrown by any of them is logged, and no thread is started.
                helper.b();
                helper.a("queryInventory");
                helper.b("refresh inventory");
                // query products and purchases on a background thread.
                new Thread(new b_2$2(helper, true, skuList, null, listener, callbackHandler)).start();
            }
            catch (com.android.a.a.b_2.a_2 e)
            {
                Log.w(tag, "Error querying inventory. Another async operation in progress.");
            }
        }
    }

    // helper function: show alert message in case of failure.
    final void showAlert(final String title, final String message)
    {
        // Posted to the main looper so it can be called from any thread, such as ConsumeHandler's.
        new Handler(this.context.getMainLooper()).post(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog).
                        setTitle(title).setMessage(message).
                        setPositiveButton("OK", null).
                        create();
                final Activity activity = (Activity) context;
                // The dialog is built in every case but shown only while the Activity is not
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    alertDialog.show();
                }
            }
        });
    }

    // native payment callback.
    public native void requestPaymentCallback(long payHigh, long payLow, String jsonData, String error);

}
