/*
 * Callback contract through which BillingManager reports a finished setup, owned subscription and
 * in-app purchases, one product's details and its reduced offer list.
 */
package app.billing.callback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface BillingListener {

    void onSetupFinished();

    void onSubscriptionsLoaded(List<? extends Purchase> purchase);

    void onProductDetailsLoaded(ProductDetails productDetails);

    void onOffersLoaded(List<ProductDetails.SubscriptionOfferDetails> offersDetails);

    void onInAppPurchasesLoaded(List<? extends Purchase> inAppPurchaseList);
}
