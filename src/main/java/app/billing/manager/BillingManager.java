package app.billing.manager;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.o;

import app.billing.callback.BillingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates its billing client and starts connecting in the constructor, so the listener and
 * subscription id take effect only if set on the Builder before build().
 */
public final class BillingManager {

    private BillingListener listener;
    private Activity activity;
    private c_2 billingClient;
    private ArrayList<j> productDetailsList = new ArrayList<>();
    private String subscriptionId;
    private b_2 acknowledgeListener;

    public static final class Builder {

        private BillingListener listener;
        private Activity activity;
        private ArrayList<String> subscriptionIds;
        private String subscriptionId;

        public Builder(Activity activity) {
            f.v.d.g_2.g(activity, "activity");
            this.activity = activity;
        }

        public final Builder withListener(BillingListener billingListener) {
            f.v.d.g_2.g(billingListener, "billingListener");
            listener = billingListener;
            return this;
        }

        public final Builder withSubscriptionId(String subscriptionId) {
            f.v.d.g_2.g(subscriptionId, "subscriptionId");
            this.subscriptionId = subscriptionId;
            return this;
        }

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
    private BillingManager(Builder builder) {
        activity = builder.getActivity();
        subscriptionId = builder.getSubscriptionId();
        builder.getSubscriptionIds();
        listener = builder.getListener();

        // Only when a() is 0 and the list is non-null does each purchase go to
        // acknowledgeIfNeeded. Otherwise the update is dropped.
        m purchasesUpdatedListener = new m() {
            @Override
            public final void a(g_2 billingResult, List<? extends Purchase> list) {
                f.v.d.g_2.g(billingResult, "billingResult");
                if (billingResult.a() == 0 && list != null) {
                    for (Purchase purchase : list) {
                        acknowledgeIfNeeded(purchase);
                    }
                }
            }
        };

        // A null activity ends construction here by throwing.
        Activity activity = this.activity;
        if (activity == null) {
            f.v.d.g_2.n();
            throw null;
        }
        c_2.a_2 newBuilder = c_2.c(activity);
        newBuilder.c(purchasesUpdatedListener);
        newBuilder.b();
        c_2 build = newBuilder.a();
        f.v.d.g_2.b(build, "BillingClient.newBuilder\u2026es()\n            .build()");
        this.billingClient = build;

        // The connection starts before acknowledgeListener is assigned below.
        connectBillingClient();

        // Whatever the acknowledge result, the client reconnects. That reruns onSetupFinished and
        // both purchase queries, so listeners get the list again after each acknowledgement.
        this.acknowledgeListener = new b_2() {
            @Override
            public final void a(g_2 billingResult) {
                f.v.d.g_2.g(billingResult, "it");
                connectBillingClient();
            }
        };
    }

    /**
     * Builds a query for exactly one "subs" product. A null subscriptionId becomes "", but
     * queryProductDetails calls this only when the id is non-null.
     */
    private final n.a_2 buildSubscriptionQueryParams() {
        n.b_2.a_2 newBuilder = n.b_2.a();
        f.v.d.g_2.b(newBuilder, "QueryProductDetailsParams.Product.newBuilder()");
        String str = this.subscriptionId;
        if (str == null) {
            str = "";
        }
        newBuilder.b(str);
        newBuilder.c("subs");
        n.a_2 newBuilder2 = n.a();
        newBuilder2.b(f.q.g_2.a(newBuilder.a()));
        f.v.d.g_2.b(newBuilder2, "QueryProductDetailsParam\u2026t(listOf(params.build()))");
        return newBuilder2;
    }

    private final void acknowledgeIfNeeded(Purchase purchase) {
        // Acknowledges only when c() is 1 and f() is false. Purchases failing either test are left
        // untouched.
        if (purchase.c() == 1 && !purchase.f()) {
            a_2.a_3 newBuilder = a_2.b();
            newBuilder.b(purchase.d());
            a_2 build = newBuilder.a();
            f.v.d.g_2.b(build, "AcknowledgePurchaseParam\u2026                 .build()");
            this.billingClient.a(build, this.acknowledgeListener);
        }
    }

    // Among offers sharing the same id, keeps the one with the most pricing phases.
    private final List<j.d_2> keepLatestOffers(List<j.d_2> list) {
        // Keyed on a(). Since at most one offer per key is ever kept, repeatingOffer holds at most
        // one element. A tie keeps the earlier offer. A winner replacing an older one moves to the
        // end. Example: A(2 phases), B(1), A(3) gives [B, A(3)]. A(2), A(2) keeps the first.
        ArrayList arrayList = new ArrayList();
        for (j.d_2 offerDetails : list) {
            ArrayList repeatingOffer = new ArrayList();
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                Object listOfLocalVariable = iterator.next();
                if (f.v.d.g_2.a(((j.d_2) listOfLocalVariable).a(), offerDetails.a())) {
                    repeatingOffer.add(listOfLocalVariable);
                }
            }
            if (!repeatingOffer.isEmpty()) {
                j.c_2 pricingPhases = offerDetails.c();
                f.v.d.g_2.b(pricingPhases, "offer.pricingPhases");
                int size = pricingPhases.a().size();
                j.c_2 pricingPhases2 = ((j.d_2) repeatingOffer.get(0)).c();
                f.v.d.g_2.b(pricingPhases2, "repeatingOffer[0].pricingPhases");
                if (size <= pricingPhases2.a().size()) {
                    continue;
                }
                arrayList.remove(repeatingOffer.get(0));
            }
            arrayList.add(offerDetails);
        }
        return arrayList;
    }

    /**
     * Launches one product with one offer token. The returned int is only the launch call's a()
     * value; purchases reach purchasesUpdatedListener later.
     */
    public final int launchBillingFlow(j productDetails, String offerToken) {
        f_2.b_2.a_2 newBuilder = f_2.b_2.a();
        newBuilder.c(productDetails);
        newBuilder.b(offerToken);
        List params = f.q.g_2.a(newBuilder.a());
        f_2.a_2 newBuilder2 = f_2.a();
        newBuilder2.b(params);
        f.v.d.g_2.b(newBuilder2, "BillingFlowParams.newBui\u2026productDetailsParamsList)");
        c_2 client = this.billingClient;
        Activity activity = this.activity;
        if (activity == null) {
            f.v.d.g_2.n();
            throw null;
        }
        g_2 result = client.b(activity, newBuilder2.a());
        f.v.d.g_2.b(result, "billingClient.launchBill\u2026ams.build()\n            )");
        return result.a();
    }

    /**
     * Safe to call again; every call that reaches a() of 0 re-queries both purchase types.
     */
    public final void connectBillingClient() {
        this.billingClient.f(new e_2() {
            @Override
            public void a(g_2 billingResult) {
                f.v.d.g_2.g(billingResult, "billingResult");
                // The "subs" and "inapp" queries run independently, so their callbacks may arrive
                // in either order, and both may arrive after onSetupFinished.
                if (billingResult.a() == 0) {
                    BillingListener listener = BillingManager.this.listener;
                    if (listener != null) {
                        listener.onSetupFinished();
                    }
                    c_2 client = BillingManager.this.billingClient;
                    o.a_2 newBuilder = o.a();
                    newBuilder.b("subs");
                    client.e(newBuilder.a(), new l() {
                        @Override
                        public final void a(g_2 g, List<Purchase> p1) {
                            f.v.d.g_2.g(g, "<anonymous parameter 0>");
                            f.v.d.g_2.g(p1, "p1");
                            BillingListener listener2 = BillingManager.this.listener;
                            if (listener2 != null) {
                                listener2.onSubscriptionsLoaded(p1);
                            }
                        }
                    });
                    c_2 client2 = BillingManager.this.billingClient;
                    o.a_2 newBuilder2 = o.a();
                    newBuilder2.b("inapp");
                    client2.e(newBuilder2.a(), new l() {
                        @Override
                        public final void a(g_2 g, List<Purchase> p1) {
                            f.v.d.g_2.g(g, "<anonymous parameter 0>");
                            f.v.d.g_2.g(p1, "p1");
                            BillingListener listener2 = BillingManager.this.listener;
                            if (listener2 != null) {
                                listener2.onInAppPurchasesLoaded(p1);
                            }
                        }
                    });
                }
            }

            @Override
            public void b() {
                BillingManager.this.connectBillingClient();
            }
        });
    }

    public final void queryProductDetails() {
        // Without a subscription id, no query is made and onOffersLoaded receives null.
        if (this.subscriptionId != null) {
            this.billingClient.d(buildSubscriptionQueryParams().a(), new k() {
                @Override
                public final void a(g_2 p0, List<j> productList) {
                    f.v.d.g_2.g(p0, "p0");
                    f.v.d.g_2.g(productList, "productList");
                    // Results are appended even when no listener is set. Repeated queries add the
                    // same products again.
                    BillingManager.this.productDetailsList.addAll(productList);
                    BillingListener listener = BillingManager.this.listener;
                    if (listener != null) {
                        Object obj = productList.get(0);
                        f.v.d.g_2.b(obj, "productList[0]");
                        listener.onProductDetailsLoaded((j) obj);
                    }
                    BillingListener listener2 = BillingManager.this.listener;
                    if (listener2 != null) {
                        j firstProduct = productList.get(0);
                        List<j.d_2> offers;
                        List<j.d_2> latestOffers;
                        // A null first product or null offer list yields onOffersLoaded(null).
                        if (firstProduct != null && (offers = firstProduct.d()) != null) {
                            latestOffers = BillingManager.this.keepLatestOffers(offers);
                        } else {
                            latestOffers = null;
                        }
                        listener2.onOffersLoaded(latestOffers);
                    }
                }
            });
            return;
        }
        BillingListener billingListener = this.listener;
        if (billingListener != null) {
            billingListener.onOffersLoaded(null);
        }
    }

}
