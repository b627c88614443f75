/*
 * Stand-in for the store's billing library (Google Play Billing), a billing service that cannot be
 * had here. Its store takes no payment: a purchase flow answers USER_CANCELED and no purchase is
 * owned. Consumed purchases are not handed out again.
 */
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface PurchasesListener {
        void onPurchases(int responseCode, List<Purchase> purchases);
    }

    /** The store behind the client: what a purchase flow pays, and the purchases owned. */
    public interface Store {
        Purchase pay(String productId, String accountOrderId);

        List<Purchase> owned();
    }

    public static Store store = new Store() {
        @Override
        public Purchase pay(String productId, String accountOrderId) {
            return null;
        }

        @Override
        public List<Purchase> owned() {
            return Collections.emptyList();
        }
    };
    private static final Set<String> consumed = new HashSet<>();

    public void launchBillingFlow(Activity activity, String productId, String accountOrderId, PurchasesListener listener) {
        Purchase purchase = store.pay(productId, accountOrderId);
        if (purchase == null) listener.onPurchases(USER_CANCELED, Collections.emptyList());
        else listener.onPurchases(OK, Collections.singletonList(purchase));
    }

    /** The owned purchases not yet consumed. */
    public void queryPurchases(PurchasesListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : store.owned()) {
            if (!consumed.contains(purchase.getPurchaseToken())) purchases.add(purchase);
        }
        listener.onPurchases(OK, purchases);
    }

    public void consume(Purchase purchase) {
        consumed.add(purchase.getPurchaseToken());
    }
}
