/*
 * Stand-in for the Play Billing library, which is not served here: only the members this app
 * calls, answered from StandInStore. It is not the real store and it never sells anything.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the stand-in store sells and what has been bought. Nothing is bought unless a test adds a
 * purchase with addPurchase.
 */
public final class StandInStore {
    private static final List<ProductDetails> CATALOGUE = Arrays.asList(
            new ProductDetails("main_subscription", "subs",
                    new ProductDetails.SubscriptionOfferDetails("platinum", "main_subscription:platinum",
                            new ProductDetails.PricingPhase("P3D", "Free"),
                            new ProductDetails.PricingPhase("P1Y", "$19.99")),
                    new ProductDetails.SubscriptionOfferDetails("gold", "main_subscription:gold",
                            new ProductDetails.PricingPhase("P1M", "$2.99"))));

    public static final List<Purchase> purchases = new ArrayList<>();
    /** The offer token of each launched billing flow, in order. */
    public static final List<String> launchedOfferTokens = new ArrayList<>();
    static final List<BillingClient> clients = new ArrayList<>();

    private StandInStore() {
    }

    static ProductDetails find(String productId) {
        for (ProductDetails product : CATALOGUE) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /** Records a purchase and tells each client's PurchasesUpdatedListener of it. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
        for (BillingClient client : clients) {
            client.purchasesUpdated(Collections.singletonList(purchase));
        }
    }

    /** Forgets every purchase, launched flow and client. */
    public static void reset() {
        purchases.clear();
        launchedOfferTokens.clear();
        clients.clear();
    }
}
