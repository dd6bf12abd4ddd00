/*
 * Stand-in for the Play Billing client, under the obfuscated name the code imports (e.a.a.a.a).
 * A local store that answers unpaid: setup succeeds, and product details and purchases exist only
 * where a test's own call puts them in `products` and `purchases`. Results arrive on the main
 * looper, as the real client's do.
 */
package e.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    /** The store's products by id, and the purchases the user owns: empty until a test fills them. */
    public static final Map<String, j> products = new LinkedHashMap<>();
    public static final List<h_2> purchases = new ArrayList<>();

    public final i_2 listener;

    a(i_2 listener) {
        this.listener = listener;
    }

    public static a_2 c(Context context) {
        return new a_2();
    }

    public static class a_2 {
        i_2 listener;

        public a_2 c(i_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases are always enabled here. */
        public a_2 b() {
            return this;
        }

        public a a() {
            return new a(listener);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void f(final c_2 stateListener) {
        post(() -> stateListener.a(new e_2(OK)));
    }

    /** Owned purchases of one type: subscriptions are the auto-renewing ones. */
    public h_2.PurchasesResult d(String type) {
        List<h_2> owned = new ArrayList<>();
        for (h_2 purchase : purchases) {
            if (type.equals(purchase.e() ? "subs" : "inapp")) {
                owned.add(purchase);
            }
        }
        return new h_2.PurchasesResult(owned);
    }

    public void e(k params, final l detailsListener) {
        final List<j> found = new ArrayList<>();
        for (String id : params.productIds) {
            j product = products.get(id);
            if (product != null && product.type.equals(params.type)) {
                found.add(product);
            }
        }
        post(() -> detailsListener.a(new e_2(OK), found));
    }

    /** The flow completes with the user's purchase of the product, or ends cancelled without one. */
    public e_2 b(Activity activity, d_2 params) {
        // No purchase screen appears, unlike the real client: the last owned purchase of the
        // product is replayed, or cancellation reported, and the call returns OK either way.
        h_2 bought = null;
        for (h_2 purchase : purchases) {
            if (purchase.d().equals(params.product.c())) {
                bought = purchase;
            }
        }
        final List<h_2> result = bought == null ? null : List.of(bought);
        post(() -> listener.a(new e_2(result == null ? USER_CANCELED : OK), result));
        return new e_2(OK);
    }

    public void a(f_2 params, final g_2 consumeListener) {
        boolean owned = purchases.removeIf(p -> p.b().equals(params.purchaseToken));
        final String token = params.purchaseToken;
        post(() -> consumeListener.b(new e_2(owned ? OK : ITEM_NOT_OWNED), token));
    }
}
