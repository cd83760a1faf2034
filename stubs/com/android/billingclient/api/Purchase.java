/*
 * Stand-in for the Play Billing library, which is not served here: only the members this app
 * calls, answered from StandInStore. It is not the real store and it never sells anything.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    /** Only a test makes one, and adds it to StandInStore.purchases: the stand-in sells nothing. */
    public Purchase(String productId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
