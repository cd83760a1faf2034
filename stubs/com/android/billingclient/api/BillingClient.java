/*
 * Stand-in for the Play Billing library, which is not served here: only the members this app
 * calls, answered from StandInStore. It is not the real store and it never sells anything.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers from StandInStore, each callback posted to the main looper as the real client delivers
 * it later.
 */
public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        StandInStore.clients.add(this);
    }

    /**
     * The context is ignored here, while the library's builder uses it to reach the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    void purchasesUpdated(List<Purchase> purchases) {
        if (listener != null) {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResult.OK), purchases));
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always reports setup OK without connecting to anything, whereas the library binds to the
        // Play Store service and can fail.
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResult.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : StandInStore.purchases) {
            ProductDetails product = StandInStore.find(purchase.getProducts().get(0));
            if (product != null && product.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResult.OK), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            ProductDetails product = StandInStore.find(wanted.productId);
            if (product != null && product.productType.equals(wanted.productType)) {
                found.add(product);
            }
        }
        int code = found.isEmpty() ? BillingResult.ITEM_UNAVAILABLE : BillingResult.OK;
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(code), found));
    }

    /** Notes the offers asked for and buys nothing: there is no store to pay. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (BillingFlowParams.ProductDetailsParams product : params.productDetailsParamsList) {
            StandInStore.launchedOfferTokens.add(product.offerToken);
        }
        // The library would show the Play purchase screen; this stub always returns
        // BILLING_UNAVAILABLE, and no purchase follows.
        return new BillingResult(BillingResult.BILLING_UNAVAILABLE);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResult.ITEM_UNAVAILABLE;
        for (Purchase purchase : StandInStore.purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResult.OK;
            }
        }
        int result = code;
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(result)));
    }
}
