/*
 * Wraps a Play Billing BillingClient for a single subscription product. The Builder collects an
 * activity, an optional listener and an optional product id, and the private constructor builds
 * the client, starts the connection and routes purchase updates into acknowledgement. Each
 * successful setup notifies the listener and queries owned subscription and in-app purchases.
 * queryProductDetails fetches the product, cuts its offers down to one per base plan and reports
 * both, and launchBillingFlow starts a purchase. Every acknowledgement response triggers a
 * reconnect, so a successful setup then repeats those callbacks. Each listener call is skipped
 * when no listener was set.
 */
package app.billing.manager;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import app.billing.callback.BillingListener;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BillingManager {

    /**
     * Optional: it stays null when withListener was never called, which is why every callback
     * below checks it first.
     */
    private BillingListener listener;
    /**
     * Used both to create the client and as the host of launchBillingFlow; the Builder constructor
     * rejects a null activity.
     */
    private Activity activity;
    /**
     * Assigned once in the constructor and shared by the connection, acknowledgement, query and
     * launch calls.
     */
    private BillingClient billingClient;
    /**
     * Each product-details response is appended here and nothing in this class removes entries, so
     * two queryProductDetails calls leave the results of both.
     */
    private ArrayList<ProductDetails> productDetailsList = new ArrayList<>();
    /**
     * The one product id queried as a subscription; when it is null, queryProductDetails skips the
     * query and reports null offers.
     */
    private String subscriptionId;
    /**
     * Receives every acknowledgement response and reconnects the client, whatever the result.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener;

    /**
     * Collects the constructor inputs: only the activity is required, and it is checked in the
     * constructor, while the listener and product id may stay null until build().
     */
    public static final class Builder {

        private BillingListener listener;
        private Activity activity;
        private ArrayList<String> subscriptionIds;
        private String subscriptionId;

        public Builder(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            this.activity = activity;
        }

        /**
         * Returns this so calls can chain; a later call replaces the earlier listener.
         */
        public final Builder withListener(BillingListener billingListener) {
            Intrinsics.checkParameterIsNotNull(billingListener, "billingListener");
            listener = billingListener;
            return this;
        }

        public final Builder withSubscriptionId(String subscriptionId) {
            Intrinsics.checkParameterIsNotNull(subscriptionId, "subscriptionId");
            this.subscriptionId = subscriptionId;
            return this;
        }

        /**
         * Each call creates a new manager, and with it a new BillingClient and a new connection
         * attempt.
         */
        public final BillingManager build() {
            return new BillingManager(this);
        }

        public final Activity getActivity() {
            return activity;
        }

        public final BillingListener getListener() {
            return listener;
        }

        public final ArrayList<String> getSubscriptionIds() {
            return subscriptionIds;
        }

        public final String getSubscriptionId() {
            return subscriptionId;
        }

    }
    /**
     * The client has to exist before connectBillingClient uses it. Its purchase listener is bound
     * at build time, so updates from every later launchBillingFlow arrive there.
     */
    private BillingManager(Builder builder) {
        activity = builder.getActivity();
        subscriptionId = builder.getSubscriptionId();
        listener = builder.getListener();

        // Only when getResponseCode() is 0 and the list is non-null does each purchase go to
        // acknowledgeIfNeeded. Otherwise the update is dropped.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public final void onPurchasesUpdated(BillingResult billingResult, List<? extends Purchase> list) {
                Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
                if (billingResult.getResponseCode() == 0 && list != null) {
                    for (Purchase purchase : list) {
                        acknowledgeIfNeeded(purchase);
                    }
                }
            }
        };

        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        BillingClient.Builder newBuilder = BillingClient.newBuilder(activity);
        newBuilder.setListener(purchasesUpdatedListener);
        newBuilder.enablePendingPurchases();
        BillingClient build = newBuilder.build();
        Intrinsics.checkExpressionValueIsNotNull(build, "BillingClient.newBuilder\u2026es()\n            .build()");
        this.billingClient = build;

        // Starts the first connection; the setup result arrives asynchronously in the state
        // listener created by connectBillingClient.
        connectBillingClient();

        // Success or failure, the response leads to connectBillingClient, so a successful setup
        // re-sends onSetupFinished and both purchase queries.
        this.acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Intrinsics.checkParameterIsNotNull(billingResult, "it");
                connectBillingClient();
            }
        };
    }

    /**
     * Builds a one-product query of type subs from subscriptionId, substituting an empty id for
     * null. It returns the unbuilt builder, and the caller calls build().
     */
    private final QueryProductDetailsParams.Builder buildSubscriptionQueryParams() {
        QueryProductDetailsParams.Product.Builder params = QueryProductDetailsParams.Product.newBuilder();
        Intrinsics.checkExpressionValueIsNotNull(params, "QueryProductDetailsParams.Product.newBuilder()");
        String productId = this.subscriptionId;
        if (productId == null) {
            productId = "";
        }
        params.setProductId(productId);
        params.setProductType("subs");
        QueryProductDetailsParams.Builder queryParams = QueryProductDetailsParams.newBuilder();
        // listOf wraps the single product, so this query never asks for more than one product.
        queryParams.setProductList(CollectionsKt.listOf(params.build()));
        Intrinsics.checkExpressionValueIsNotNull(queryParams, "QueryProductDetailsParam\u2026t(listOf(params.build()))");
        return queryParams;
    }

    /**
     * Called for each purchase in a successful update; the acknowledgement runs asynchronously and
     * its response goes to acknowledgeListener.
     */
    private final void acknowledgeIfNeeded(Purchase purchase) {
        // Acknowledges only when getPurchaseState() is 1 and isAcknowledged() is false. Purchases failing either test are left
        // untouched.
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder newBuilder = AcknowledgePurchaseParams.newBuilder();
            // The purchase token is the only identifier sent.
            newBuilder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams build = newBuilder.build();
            Intrinsics.checkExpressionValueIsNotNull(build, "AcknowledgePurchaseParam\u2026                 .build()");
            this.billingClient.acknowledgePurchase(build, this.acknowledgeListener);
        }
    }

    // Among offers sharing the same id, keeps the one with the most pricing phases.
    private final List<ProductDetails.SubscriptionOfferDetails> keepLatestOffers(List<ProductDetails.SubscriptionOfferDetails> list) {
        // Keyed on getBasePlanId(). Since at most one offer per key is ever kept, repeatingOffer holds at most
        // one element. A tie keeps the earlier offer. A winner replacing an older one moves to the
        // end. Example: A(2 phases), B(1), A(3) gives [B, A(3)]. A(2), A(2) keeps the first.
        ArrayList<ProductDetails.SubscriptionOfferDetails> latestOffers = new ArrayList<>();
        for (ProductDetails.SubscriptionOfferDetails offerDetails : list) {
            ArrayList<ProductDetails.SubscriptionOfferDetails> repeatingOffer = new ArrayList<>();
            Iterator<ProductDetails.SubscriptionOfferDetails> iterator = latestOffers.iterator();
            while (iterator.hasNext()) {
                ProductDetails.SubscriptionOfferDetails keptOffer = iterator.next();
                // The comparison uses Intrinsics.areEqual, so two null base plan ids count as the
                // same key.
                if (Intrinsics.areEqual(keptOffer.getBasePlanId(), offerDetails.getBasePlanId())) {
                    repeatingOffer.add(keptOffer);
                }
            }
            if (!repeatingOffer.isEmpty()) {
                ProductDetails.PricingPhases pricingPhases = offerDetails.getPricingPhases();
                Intrinsics.checkExpressionValueIsNotNull(pricingPhases, "offer.pricingPhases");
                // Only the pricing phase counts are compared; prices and the other offer fields
                // play no part.
                int size = pricingPhases.getPricingPhaseList().size();
                ProductDetails.PricingPhases keptPricingPhases = repeatingOffer.get(0).getPricingPhases();
                Intrinsics.checkExpressionValueIsNotNull(keptPricingPhases, "repeatingOffer[0].pricingPhases");
                if (size <= keptPricingPhases.getPricingPhaseList().size()) {
                    continue;
                }
                // The old offer is removed before the add below, so one key never holds two
                // offers.
                latestOffers.remove(repeatingOffer.get(0));
            }
            latestOffers.add(offerDetails);
        }
        return latestOffers;
    }

    /**
     * Launches one product with one offer token. The returned int is only the launch call's getResponseCode()
     * value; purchases reach purchasesUpdatedListener later.
     */
    public final int launchBillingFlow(ProductDetails productDetails, String offerToken) {
        // Both arguments go into the params unchecked, and the single-element list means one
        // product per launch.
        BillingFlowParams.ProductDetailsParams.Builder newBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        newBuilder.setProductDetails(productDetails);
        newBuilder.setOfferToken(offerToken);
        List params = CollectionsKt.listOf(newBuilder.build());
        BillingFlowParams.Builder newBuilder2 = BillingFlowParams.newBuilder();
        newBuilder2.setProductDetailsParamsList(params);
        Intrinsics.checkExpressionValueIsNotNull(newBuilder2, "BillingFlowParams.newBui\u2026productDetailsParamsList)");
        BillingClient client = this.billingClient;
        // The flow is launched over the activity that was given to the Builder.
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        BillingResult result = client.launchBillingFlow(activity, newBuilder2.build());
        Intrinsics.checkExpressionValueIsNotNull(result, "billingClient.launchBill\u2026ams.build()\n            )");
        return result.getResponseCode();
    }

    /**
     * Safe to call again; every call that reaches getResponseCode() of 0 re-queries both purchase types.
     */
    public final void connectBillingClient() {
        // Each call starts a new connection attempt with a new state listener; nothing here tracks
        // whether the client is already connected.
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
                // Any other setup code ends here without a listener call, a query or a retry.
                if (billingResult.getResponseCode() == 0) {
                    // onSetupFinished is sent before either purchase query is issued.
                    BillingListener listener = BillingManager.this.listener;
                    if (listener != null) {
                        listener.onSetupFinished();
                    }
                    BillingClient client = BillingManager.this.billingClient;
                    QueryPurchasesParams.Builder newBuilder = QueryPurchasesParams.newBuilder();
                    newBuilder.setProductType("subs");
                    // The two queries are issued back to back without waiting, so this code does
                    // not fix the order of onSubscriptionsLoaded and onInAppPurchasesLoaded.
                    client.queryPurchasesAsync(newBuilder.build(), new PurchasesResponseListener() {
                        @Override
                        public final void onQueryPurchasesResponse(BillingResult g, List<Purchase> p1) {
                            Intrinsics.checkParameterIsNotNull(g, "<anonymous parameter 0>");
                            Intrinsics.checkParameterIsNotNull(p1, "p1");
                            BillingListener listener2 = BillingManager.this.listener;
                            if (listener2 != null) {
                                // The query's BillingResult is not checked, and the list is
                                // forwarded whatever its code.
                                listener2.onSubscriptionsLoaded(p1);
                            }
                        }
                    });
                    BillingClient client2 = BillingManager.this.billingClient;
                    QueryPurchasesParams.Builder newBuilder2 = QueryPurchasesParams.newBuilder();
                    newBuilder2.setProductType("inapp");
                    client2.queryPurchasesAsync(newBuilder2.build(), new PurchasesResponseListener() {
                        @Override
                        public final void onQueryPurchasesResponse(BillingResult g, List<Purchase> p1) {
                            Intrinsics.checkParameterIsNotNull(g, "<anonymous parameter 0>");
                            Intrinsics.checkParameterIsNotNull(p1, "p1");
                            BillingListener listener2 = BillingManager.this.listener;
                            if (listener2 != null) {
                                listener2.onInAppPurchasesLoaded(p1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects at once on every disconnect, with no delay or attempt limit, so a
                // service that keeps dropping keeps triggering new connections.
                BillingManager.this.connectBillingClient();
            }
        });
    }

    /**
     * Without a subscriptionId it only reports null offers. Otherwise it queries asynchronously
     * and, on the response, stores the products and reports the first product and its reduced
     * offers.
     */
    public final void queryProductDetails() {
        if (this.subscriptionId != null) {
            this.billingClient.queryProductDetailsAsync(buildSubscriptionQueryParams().build(), new ProductDetailsResponseListener() {
                @Override
                public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productList) {
                    Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
                    Intrinsics.checkParameterIsNotNull(productList, "productList");
                    BillingManager.this.productDetailsList.addAll(productList);
                    BillingListener listener = BillingManager.this.listener;
                    if (listener != null) {
                        // Both callbacks use only the first entry; the query names a single
                        // product id, and any further entries are not reported.
                        ProductDetails product = productList.get(0);
                        Intrinsics.checkExpressionValueIsNotNull(product, "productList[0]");
                        listener.onProductDetailsLoaded(product);
                    }
                    BillingListener listener2 = BillingManager.this.listener;
                    if (listener2 != null) {
                        ProductDetails firstProduct = productList.get(0);
                        List<ProductDetails.SubscriptionOfferDetails> offers;
                        List<ProductDetails.SubscriptionOfferDetails> latestOffers;
                        // A missing offer list reaches onOffersLoaded as null, not as an empty
                        // list; a present list goes through keepLatestOffers first.
                        if (firstProduct != null && (offers = firstProduct.getSubscriptionOfferDetails()) != null) {
                            latestOffers = BillingManager.this.keepLatestOffers(offers);
                        } else {
                            latestOffers = null;
                        }
                        listener2.onOffersLoaded(latestOffers);
                    }
                }
            });
            // Returning here limits the null-offers path below to a missing subscriptionId.
            return;
        }
        BillingListener billingListener = this.listener;
        if (billingListener != null) {
            // onProductDetailsLoaded is not called on this path.
            billingListener.onOffersLoaded(null);
        }
    }

}
