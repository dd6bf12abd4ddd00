/*
 * These tests exercise GoogleBillingManager through jhelper, using the store types imported from
 * e.a.a.a, whose products and purchases the tests fill before start(). They follow a purchase from
 * launch to the engine callback, then cover the one-product cache and its retry count, consumption
 * by completePurchase, subscription info, and how store result codes become the callback's code.
 * Each expected string is Engine's record of launchPurchaseCallback with its two callback values,
 * the product, the JSON, a result code and a trailing value.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.dortara.java.GoogleBillingManager;
import com.dortara.jni.jhelper;

import org.junit.Test;

import java.util.Arrays;

import e.a.a.a.a;
import e.a.a.a.e_2;
import e.a.a.a.h_2;
import e.a.a.a.j;
import engine.Engine;

/** Billing: the flow's outcomes, the purchase cache and its retry count, and the result codes. */
public class BillingTest extends TeonTestCase {
    static final String GEMS = "com.lantenor.teon.oath15";
    static final String MONTHLY = "com.lantenor.teon.monthly001";
    /**
     * The JSON expected in the callbacks and cache; its token, tok-gems, is what
     * clearCachedPurchase must match to empty the cache.
     */
    static final String GEMS_JSON = "{\"productId\":\"" + GEMS + "\",\"purchaseToken\":\"tok-gems\",\"autoRenewing\":false}";

    /**
     * Adds GEMS with type inapp and price $4.99 to a.products; getProductLocalPrice reads that
     * price back after start().
     */
    static void shelve() throws Exception {
        a.products.put(GEMS, new j("{\"productId\":\"" + GEMS + "\",\"type\":\"inapp\",\"price\":\"$4.99\"}"));
    }

    /**
     * The latest Engine call, compared as a whole string.
     */
    static String lastCall() {
        return Engine.calls.get(Engine.calls.size() - 1);
    }

    @Test
    public void purchaseBeforeTheStoreIsReadyReportsError2() {
        // Before start() the store is not ready, so launchPurchase returns false at once and
        // reports code 2 with an empty trailing value.
        assertFalse(jhelper.launchPurchase(GEMS, "inapp", 1, 2));
        assertEquals("launchPurchaseCallback(1, 2, null, null, 2, )", lastCall());
    }

    @Test
    public void unpaidFlowEndsCancelledAndAPaidOneIsCachedThenConsumed() throws Exception {
        shelve();
        start();
        assertEquals("$4.99", jhelper.getProductLocalPrice(GEMS));
        // An unknown product gives an empty string, not null.
        assertEquals("", jhelper.getProductLocalPrice("no.such.product"));
        // Both launches are rejected: MONTHLY was never added to a.products, and "gift" is not an
        // accepted type.
        assertFalse("not on the shelf", jhelper.launchPurchase(MONTHLY, "inapp", 1, 2));
        assertFalse("bad type", jhelper.launchPurchase(GEMS, "gift", 1, 2));

        // With nothing in a.purchases, the flow finishes after idle() with code 1, and nothing is
        // cached.
        assertTrue(jhelper.launchPurchase(GEMS, "inapp", 1, 2));
        idle();
        assertEquals("launchPurchaseCallback(1, 2, null, null, 1, )", lastCall());
        assertFalse(jhelper.isStoredPurchaseData(GEMS));

        // Once a purchase is present, the flow reports code 0 with the product and JSON, caches it
        // with a retry count of 3 and logs af_purchase.
        a.purchases.add(new h_2(GEMS_JSON, "sig"));
        assertTrue(jhelper.launchPurchase(GEMS, "inapp", 3, 4));
        idle();
        assertEquals("launchPurchaseCallback(3, 4, " + GEMS + ", " + GEMS_JSON + ", 0, null)", lastCall());
        assertTrue(jhelper.isStoredPurchaseData(GEMS));
        assertEquals(3, jhelper.getStoredPurchaseRetryCount());
        assertTrue(AppsFlyerLib.instance.events.contains("af_purchase"));

        // Consuming runs asynchronously: after idle() the cache is empty and the purchase is gone
        // from a.purchases.
        assertTrue(jhelper.completePurchase(GEMS));
        idle();
        assertFalse(jhelper.isStoredPurchaseData(GEMS));
        assertTrue("consumed in the store", a.purchases.isEmpty());
    }

    @Test
    public void cachedPurchaseIsReportedAgainUntilItsRetriesRunOut() throws Exception {
        shelve();
        // A purchase already present at start() is cached during setup. Each relaunch then reports
        // it straight away, without idle(), and counts the retries down 3 to 2, 1, 0. The fourth
        // launch, with 0 left, consumes it.
        a.purchases.add(new h_2(GEMS_JSON, "sig"));
        start();
        assertTrue("cached at setup", jhelper.isStoredPurchaseData(GEMS));
        for (int expected : new int[] {2, 1, 0}) {
            assertTrue(jhelper.launchPurchase(GEMS, "inapp", 5, 6));
            assertEquals("launchPurchaseCallback(5, 6, " + GEMS + ", " + GEMS_JSON + ", 0, null)", lastCall());
            assertEquals(expected, jhelper.getStoredPurchaseRetryCount());
        }
        assertTrue(jhelper.launchPurchase(GEMS, "inapp", 5, 6));
        idle();
        assertFalse("consumed after the last retry", jhelper.isStoredPurchaseData(GEMS));
    }

    @Test
    public void subscriptionInfoComesFromTheActiveSubscription() throws Exception {
        // autoRenewing is true here. getSubscriptionInfo fills the caller's two slots with the
        // token and the JSON, and the subscription is not cached.
        String json = "{\"productId\":\"" + MONTHLY + "\",\"purchaseToken\":\"tok-sub\",\"autoRenewing\":true}";
        a.purchases.add(new h_2(json, "sig"));
        start();
        String[] info = new String[2];
        assertTrue(jhelper.getSubscriptionInfo(info));
        assertArrayEquals(new String[] {"tok-sub", json}, info);
        assertFalse("a subscription is not cached for retry", jhelper.isStoredPurchaseData(MONTHLY));
    }

    @Test
    public void alreadyOwnedIsReportedAsSuccessAndOtherCodesAsGiven() throws Exception {
        start();
        GoogleBillingManager billing = GoogleBillingManager.getInstance();
        // These fields are set directly so that the code 7 callback has a product and JSON to
        // report.
        billing.productId = MONTHLY;
        billing.purchaseJsonData = "{}";

        billing.pendingCallbackFunc = 7;
        billing.pendingCallbackData = 8;
        // Code 7 is reported as success, code 0, with the product and JSON. Code 6 is reported
        // once with a null product. The second code 6 call adds no callback, as the last two
        // Engine calls show.
        billing.a(new e_2(7), null);
        billing.pendingCallbackFunc = 9;
        billing.pendingCallbackData = 10;
        billing.a(new e_2(6), null);
        billing.a(new e_2(6), null);

        assertEquals(Arrays.asList("launchPurchaseCallback(7, 8, " + MONTHLY + ", {}, 0, null)",
                "launchPurchaseCallback(9, 10, null, null, 6, )"), Engine.calls.subList(Engine.calls.size() - 2, Engine.calls.size()));
    }

    @Test
    public void cacheHoldsOneProductAndClearsOnlyForItsToken() throws Exception {
        start();
        GoogleBillingManager billing = GoogleBillingManager.getInstance();
        // The cache holds one product: caching "other" afterwards does not replace GEMS, and an
        // empty product id never matches.
        billing.cachePurchase(new h_2(GEMS_JSON, "sig"));
        billing.cachePurchase(new h_2("{\"productId\":\"other\",\"purchaseToken\":\"tok-other\"}", "sig"));
        assertTrue(jhelper.isStoredPurchaseData(GEMS));
        assertFalse(jhelper.isStoredPurchaseData("other"));
        assertFalse(jhelper.isStoredPurchaseData(""));

        // Clearing acts only when the token matches: tok-other leaves GEMS in place, and tok-gems
        // clears it and resets the retry count to 0.
        billing.clearCachedPurchase("tok-other");
        assertTrue(jhelper.isStoredPurchaseData(GEMS));
        billing.clearCachedPurchase("tok-gems");
        assertFalse(jhelper.isStoredPurchaseData(GEMS));
        assertEquals(0, jhelper.getStoredPurchaseRetryCount());
    }
}
