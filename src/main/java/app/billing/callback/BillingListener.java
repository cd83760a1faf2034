package app.billing.callback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.j;

import java.util.List;

/**
 * Receives BillingManager events. onOffersLoaded may receive null when no subscription id or no
 * offers exist.
 */
public interface BillingListener {

    void onSetupFinished();

    void onSubscriptionsLoaded(List<? extends Purchase> purchase);

    void onProductDetailsLoaded(j productDetails);

    void onOffersLoaded(List<j.d_2> offersDetails);

    void onInAppPurchasesLoaded(List<? extends Purchase> inAppPurchaseList);
}
