/*
 * Runs purchases through billingClient and reports every purchase outcome to native code via
 * launchPurchaseCallback. init connects the client; on a successful connection it marks the
 * manager ready, records active purchases and loads product details into productDetailsMap.
 * launchPurchase stores the native callback as pending and starts the purchase flow on the main
 * thread, and the update method a(...) later resolves that pending callback. One purchase at a
 * time is persisted in SharedPreferences with a retry count, so it is reported again on later
 * launchPurchase calls until it is consumed and cleared. Subscription details are kept in the
 * purchaseToken, productId and purchaseJsonData fields.
 */
package com.dortara.java;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lantenor.teonworld.R;

import e.a.a.a.a;
import e.a.a.a.c_2;
import e.a.a.a.d_2;
import e.a.a.a.e_2;
import e.a.a.a.f_2;
import e.a.a.a.g_2;
import e.a.a.a.h_2;
import e.a.a.a.i_2;
import e.a.a.a.j;
import e.a.a.a.k;
import e.a.a.a.l;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleBillingManager implements i_2, g_2 {
    public a billingClient;

    /**
     * Filled asynchronously by queryInAppProductDetails and keyed by each entry's c(); empty until
     * that query returns, so getProductPrice and launchPurchase find no id before then.
     */
    public Map<String, j> productDetailsMap;
    public Context context = null;
    /**
     * Hold the last subscription seen by queryActivePurchases or handlePurchase; also reported as
     * the purchase when the flow returns code 7.
     */
    public String purchaseToken = null;
    public String productId = null;
    public String purchaseJsonData = null;

    /**
     * Set only in the connection callback on code 0; launchPurchase and consumePendingPurchase
     * refuse to work until then.
     */
    public boolean ready = false;
    /**
     * Native callback of the purchase flow in progress; reset to 0 after the update callback or a
     * failed launch, and a 0 in either value makes handlePurchase skip reporting.
     */
    public long pendingCallbackFunc = 0;
    public long pendingCallbackData = 0;

    public static GoogleBillingManager instance = null;
    public GoogleBillingManager() {
        productDetailsMap = new HashMap<>();
        billingClient = null;
    }

    public native void launchPurchaseCallback(long callbackFunc, long callbackData,
                                              String productId, String developerPayload, int responseCode, String debugMsg);

    public static GoogleBillingManager getInstance() {
        if (null == instance) {
            instance = new GoogleBillingManager();
        }
        return instance;
    }

    /**
     * Returns an empty string for unknown ids or before details have loaded.
     */
    public String getProductPrice(String productId) {
        j productDetails = productDetailsMap.get(productId);
        if (null == productDetails) {
            return "";
        }
        return productDetails.b();
    }

    public void init(Context aContext) {
        context = aContext;

        a.a_2 builder = a.c(context);
        // Registers the static instance as the purchase listener, so getInstance must have run and
        // init should be called on that same object.
        builder.c(instance);
        builder.b();
        billingClient = builder.a();

        billingClient.f(new c_2() {
            @Override
            public void a(e_2 billingResult) {
                int responseCode = billingResult.a();
                // Purchase and product queries run only after a code-0 connection; any other code
                // leaves ready false and only logs.
                if (responseCode == 0) {
                    ready = true;
                    queryActivePurchases();
                    queryInAppProductDetails();
                } else {
                    Log.i("teon-billing", "<billing> billing client setup fail: " + String.valueOf(responseCode));
                }
            }

            @Override
            public void b() {
            }
        });
    }

    /**
     * Every cached-purchase key lives in this one private preferences file, so at most one
     * purchase is cached at a time.
     */
    public final SharedPreferences getPreferences() {
        return context.getSharedPreferences("com.lantenor.teon.sharePreferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when productId is null or differs from the cached one, or when the stored JSON
     * and signature cannot be rebuilt into an object.
     */
    public final h_2 getCachedPurchase(String productId) {
        if (null == productId) {
            return null;
        }

        SharedPreferences preferences = getPreferences();
        String cachedProductId = preferences.getString("paymentProductId", "");
        if (!cachedProductId.equals(productId)) {
            return null;
        }

        String cachedSignature = preferences.getString("paymentSignature", "");
        String cachedJsonData = preferences.getString("paymentJsonData", "");

        h_2 cachedPurchase = null;
        try {
            cachedPurchase = new h_2(cachedJsonData, cachedSignature);
            Log.i("teon-billing", "<billing> get cache success: " + productId);
        } catch (Exception ex) {
            Log.i("teon-billing", "<billing> get cache fail");
            cachedPurchase = null;
        }
        return cachedPurchase;
    }

    public int getCachedRetryCount() {
        SharedPreferences preferences = getPreferences();
        return preferences.getInt("paymentRetryCount", 0);
    }

    /**
     * A different product already cached blocks the new one, while the same product overwrites it.
     * Example: cache holds "A", so purchase "B" is ignored and purchase "A" rewrites every key.
     */
    public final void cachePurchase(h_2 purchase) {
        if (null == purchase) {
            return;
        }

        SharedPreferences preferences = getPreferences();

        String cachedProductId = preferences.getString("paymentProductId", "");
        String productId = purchase.d();
        if (0 < cachedProductId.length()) {
            if (!cachedProductId.equals(productId)) {
                return;
            }
        }
        String signature = purchase.c();
        String jsonData = purchase.a();
        String stringToken = purchase.b();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("paymentProductId", productId);
        editor.putString("paymentSignature", signature);
        editor.putString("paymentJsonData", jsonData);
        editor.putString("paymentToken", stringToken);
        // Every write resets the retry budget to 3, which retryCachedPurchase spends.
        editor.putInt("paymentRetryCount", 3);
        editor.apply();

        Log.i("teon-billing", "<billing> stored cache success: " + productId);
    }

    public final void clearCachedPurchase(String stringToken) {
        SharedPreferences preferences = getPreferences();
        String cachedToken = preferences.getString("paymentToken", "");

        // Only a token equal to the stored paymentToken clears the cache, so a null or stale token
        // leaves a newer entry in place.
        if (stringToken == null
                || !cachedToken.equals(stringToken)) {
            return; // mismatched purchase token
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("paymentProductId");
        editor.remove("paymentSignature");
        editor.remove("paymentJsonData");
        editor.remove("paymentToken");
        editor.remove("paymentRetryCount");
        editor.apply();
    }

    /**
     * Reports the cached purchase as success with code 0, then spends one retry. With a fresh
     * count of 3 the entry is reported on four calls: counts 3, 2 and 1 are decremented, and at 0
     * the call also starts consumption; if that never succeeds, each later call repeats the
     * report.
     */
    public final boolean retryCachedPurchase(long callbackFunc, long callbackData) {
        SharedPreferences preferences = getPreferences();
        String cachedProductId = preferences.getString("paymentProductId", "");
        
        // An empty product id means nothing is cached, so launchPurchase goes on to a real
        // purchase flow.
        if (0 >= cachedProductId.length()) {
            return false;
        }

        // report purchase success
        String cachedJsonData = preferences.getString("paymentJsonData", "");
        launchPurchaseCallback(callbackFunc, callbackData,
                cachedProductId, cachedJsonData, 0, null);

        int retryCount = preferences.getInt("paymentRetryCount", 0);
        if (0 < retryCount) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("paymentRetryCount", retryCount - 1);
            editor.apply();
        } else {
            consumePendingPurchase(cachedProductId);
        }

        return true;
    }

    public final void queryInAppProductDetails() {
        // Ids come from the iap_product_ids array resource; an empty array skips the query.
        String[] productIds = context.getResources().getStringArray(R.array.iap_product_ids);
        List<String> idList = new ArrayList(Arrays.asList(productIds));
        if (idList.isEmpty()) {
            return;
        }

        k.a queryProductDetailsParamsBuilder = k.c();

        queryProductDetailsParamsBuilder.b(idList);
        queryProductDetailsParamsBuilder.c("inapp");

        billingClient.e(queryProductDetailsParamsBuilder.a(),
                new l() {
                    @Override
                    public void a(e_2 result, List<j> list) {
                        // A nonzero code or null list is ignored, leaving earlier entries in the
                        // map.
                        if (null == list
                                || 0 != result.a()) {
                            return;
                        }

                        for (j productDetail : list) {
                            productDetailsMap.put(productDetail.c(), productDetail);
                        }
                    }
                });
    }

    public void queryActivePurchases() {
        // For subscriptions the loop keeps only the last purchase returned; each in-app purchase
        // goes through cachePurchase, where the first product cached wins.
        List<h_2> purchaseList = billingClient.d("subs").a();
        if (null != purchaseList) {
            for (h_2 purchase : purchaseList) {
                purchaseToken = purchase.b();
                productId = purchase.d();
                purchaseJsonData = purchase.a();
            }
        }

        purchaseList = billingClient.d("inapp").a();
        if (null != purchaseList) {
            for (h_2 purchase : purchaseList) {
                cachePurchase(purchase);
            }
        }
    }

    public void getPurchaseInfo(String[] out) {
        // Writes the subscription token and JSON into out[0] and out[1]; a null array or one
        // shorter than 2 is left alone, and the entries are null if no subscription was recorded.
        if (null != out
                && 2 <= out.length) {
            out[0] = purchaseToken;
            out[1] = purchaseJsonData;
        }
    }

    public boolean hasCachedPurchase(String productIdToCheck) {
        SharedPreferences preferences = getPreferences();
        String cachedProductId = preferences.getString("paymentProductId", "");
        // False for null or empty ids.
        return null != productIdToCheck
                && 0 < productIdToCheck.length()
                && cachedProductId.equals(productIdToCheck);
    }

    /**
     * Returns false when not ready or when no cached purchase matches the id; true means clearing
     * or consumption was started, not finished.
     */
    public boolean consumePendingPurchase(String productIdToConsume) {
        if (!ready) {
            return false;
        }

        h_2 purchase = getCachedPurchase(productIdToConsume);
        if (null == purchase) {
            return false;
        }

        if (purchase.e()) {
            // subscriptions are not consumed, only cleared from the cache
            clearCachedPurchase(purchase.b());
        } else {
            f_2.a params = f_2.b();
            params.b(purchase.b());

            f_2 consumeParams = params.a();
            // The cache entry stays until b() receives code 0 with the matching token.
            billingClient.a(consumeParams, instance);
        }

        return true;
    }

    /**
     * Clears the cache only on code 0; other codes keep the entry and its retry count, so
     * retryCachedPurchase will report it again.
     */
    @Override
    public void b(e_2 billingResult, String stringToken) {
        int responseCode = billingResult.a();
        if (responseCode == 0) {
            clearCachedPurchase(stringToken);
        } else {
            Log.e("teon-billing", "<billing> consume fail: " + String.valueOf(responseCode));
        }
    }

    /**
     * Subscription fields update even without a pending callback; caching, analytics and the
     * success report need both pending values nonzero.
     */
    public final void handlePurchase(h_2 purchase) {
        if (null == purchase) {
            return;
        }

        // keep the subscription purchase information
        if (purchase.e()) {
            purchaseToken = purchase.b();
            productId = purchase.d();
            purchaseJsonData = purchase.a();
        }

        if (0 == pendingCallbackFunc
                || 0 == pendingCallbackData) {
            return;
        }

        cachePurchase(purchase);
        logPurchaseEvent(purchase);
        launchPurchaseCallback(pendingCallbackFunc, pendingCallbackData, purchase.d(), purchase.a(), 0, null);
    }

    /**
     * Resolves the pending launch. On code 0 with a list, each purchase is reported through
     * handlePurchase while the pending values still hold, which is why they are cleared only at
     * the end.
     */
    @Override
    public void a(e_2 billingResult, List<h_2> purchaseList) {

        int responseCode = billingResult.a();

        if (0 == responseCode
                && null != purchaseList) {
            for (h_2 purchase : purchaseList) {
                handlePurchase(purchase);
            }
        } else {
            if (0 != pendingCallbackFunc
                    && 0 != pendingCallbackData) {
                String purchaseId = null;
                String developerPayload = null;
                String debugMsg;

                if (responseCode != 7) {
                    // report the error code as is
                    debugMsg = "";
                } else {
                    // item already owned: report the last known purchase as success
                    purchaseId = productId;
                    developerPayload = purchaseJsonData;
                    // Code 7 is turned into a success carrying the recorded subscription id and
                    // JSON, which are null if no subscription was recorded.
                    responseCode = 0;
                    debugMsg = null;
                }

                launchPurchaseCallback(pendingCallbackFunc, pendingCallbackData,
                        purchaseId, developerPayload, responseCode, debugMsg);
            }
        }

        // Cleared on every path, so later updates that arrive without a new launchPurchase are not
        // reported to native code.
        pendingCallbackFunc = 0;
        pendingCallbackData = 0;
    }

    public boolean launchPurchase(String productId,
                                  String type,
                                  long callbackFunc,
                                  long callbackData) {
        // Only this not-ready case answers through the callback, with code 2; null or unknown
        // types and missing details return false with no callback.
        if (!ready) {
            launchPurchaseCallback(callbackFunc, callbackData,
                    null, null, 2, "");

            return false;
        }

        if (null == productId
                || null == type) {
            Log.e("teon-billing", "<billing> productId or type is null");
            return false;
        }

        if (!type.equals("inapp")
                && !type.equals("subs")) {
            Log.e("teon-billing", "<billing> error type: " + type);
            return false;
        }

        // A cached purchase skips the new flow and is reported as success instead.
        if (retryCachedPurchase(callbackFunc, callbackData)) {
            return true;
        }

        j productDetail = productDetailsMap.get(productId);
        if (null == productDetail) {
            Log.e("teon-billing", "<billing> detail object is null");
            return false;
        }

        String email = GooglePlayManager.getInstance().getEmail();

        d_2.a flowParamsBuilder = d_2.e();
        flowParamsBuilder.c(productDetail);

        if (null != email) {
            try {
                MessageDigest m = MessageDigest.getInstance("MD5");
                m.update(email.getBytes());
                byte[] s = m.digest();
                StringBuffer sb = new StringBuffer();
                // Each digest byte is appended as a signed decimal, e.g. bytes 0x0A and 0xF0 give
                // "10-16".
                for (int i = 0; i < s.length; i++) {
                    sb.append(s[i]);
                }
                flowParamsBuilder.b(sb.toString());
            } catch (NoSuchAlgorithmException ex) {
                Log.e("teon-billing", "<billing> set MD5 obfuscated accountId fail:" + ex.getLocalizedMessage());
            }
        }

        // Set before posting so the update callback for this flow can find them.
        pendingCallbackFunc = callbackFunc;
        pendingCallbackData = callbackData;

        final Handler mainHandler = new Handler(context.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Activity activityContext = (Activity) context;

                e_2 result = billingClient
                        .b(activityContext, flowParamsBuilder.a());
                int responseCode = result.a();
                // Code 0 means the flow started and its result will come through a(...); any other
                // code is reported at once and clears the pending callback.
                if (0 == responseCode) {
                    return;
                }

                launchPurchaseCallback(pendingCallbackFunc, pendingCallbackData, null, null, responseCode, "");
                pendingCallbackFunc = 0;
                pendingCallbackData = 0;
            }
        };
        mainHandler.post(myRunnable);

        return true;
    }

    /**
     * Reports fixed amounts, not the product's price: 10.00 USD for subscriptions and 6.00 USD
     * otherwise, as a Crashlytics log line and as an AppsFlyer purchase event with quantity 1.
     */
    public final void logPurchaseEvent(h_2 purchase) {
        if (null == purchase) {
            return;
        }

        boolean isSubs = purchase.e();
        BigDecimal price;
        if (isSubs) {
            price = BigDecimal.valueOf(10.0);
        } else {
            price = BigDecimal.valueOf(6.0);
        }
        String purchaseType = isSubs ? "subscription" : "inAppPurchases";
        String productId = purchase.d();
        String itemType = isSubs ? "subs" : "inapp";

        // FirebaseCrashlytics
        String result = String.format("IAP type:%s price:%.2f currency:USD itemType:%s itemId:%s",
                purchaseType,
                price.floatValue(),
                itemType,
                productId);
        FirebaseCrashlytics.getInstance().log(result);

        // AppsFlyer
        Map<String, Object> eventValues = new HashMap<String,Object>();
        eventValues.put(AFInAppEventParameterName.REVENUE, price);
        eventValues.put(AFInAppEventParameterName.CURRENCY, "USD");
        eventValues.put(AFInAppEventParameterName.QUANTITY, 1);
        eventValues.put(AFInAppEventParameterName.CONTENT_ID, productId);

        AppsFlyerLib.getInstance().logEvent(context,
                AFInAppEventType.PURCHASE,
                eventValues);
    }
}
