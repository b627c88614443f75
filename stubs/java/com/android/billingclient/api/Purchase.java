/* Stand-in for the store billing library's Purchase: a product paid for an order of the game's. */
package com.android.billingclient.api;

import java.util.UUID;

public class Purchase {
    private final String productId;
    private final String accountOrderId;
    private final String purchaseToken = UUID.randomUUID().toString();

    public Purchase(String productId, String accountOrderId) {
        this.productId = productId;
        this.accountOrderId = accountOrderId;
    }

    public String getProductId() {
        return productId;
    }

    /** The game's order id handed to the purchase flow. */
    public String getAccountOrderId() {
        return accountOrderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
