/*
 * Tests BillingManager under Robolectric. A listener records setup and offer callbacks in order
 * into events, while the other callbacks do nothing. Callbacks posted to the main looper run only
 * when a test idles it, so assertions come after idle(). One test reaches the private
 * keepLatestOffers method, and builds offers through private constructors, by reflection.
 */
package app.billing.manager;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.callback.BillingListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Only setup and offers callbacks are recorded, each as one string, so a test can assert their
     * exact order.
     */
    private final List<String> events = new ArrayList<>();
    private final BillingListener listener = new BillingListener() {
        public void onSetupFinished() {
            events.add("setup");
        }

        public void onSubscriptionsLoaded(List<? extends Purchase> purchases) {
        }

        public void onProductDetailsLoaded(ProductDetails productDetails) {
        }

        public void onOffersLoaded(List<SubscriptionOfferDetails> offers) {
            events.add("offers " + offers);
        }

        public void onInAppPurchasesLoaded(List<? extends Purchase> purchases) {
        }
    };
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Before
    public void setUp() {
        // This runs before each test, so purchases added in one test do not reach the next.
        StandInStore.reset();
    }

    @Test
    public void withoutSubscriptionIdOffersAreNull() {
        BillingManager manager = new BillingManager.Builder(activity).withListener(listener).build();
        manager.queryProductDetails();
        // Idling the main looper runs the posted callbacks, which makes the recorded order
        // observable.
        shadowOf(Looper.getMainLooper()).idle();
        // Without a subscription id, the offers callback gets null and comes before setup.
        assertEquals(Arrays.asList("offers null", "setup"), events);
    }

    @Test
    public void onlyPurchasedPurchasesAreAcknowledged() {
        new BillingManager.Builder(activity).withListener(listener).withSubscriptionId("main_subscription").build();
        Purchase pending = new Purchase("main_subscription", "p", Purchase.PurchaseState.PENDING);
        Purchase bought = new Purchase("main_subscription", "b", Purchase.PurchaseState.PURCHASED);
        StandInStore.addPurchase(pending);
        // A pending purchase and a purchased one are both added for the same product.
        StandInStore.addPurchase(bought);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the purchase in the PURCHASED state is expected to be acknowledged.
        assertFalse(pending.isAcknowledged());
        assertTrue(bought.isAcknowledged());
    }

    @Test
    public void keepLatestOffersKeepsMostPhasesPerBasePlan() throws Exception {
        // Base plan a has offers with 2, 3 and 1 phases, and base plan b has two offers with 1
        // phase each.
        SubscriptionOfferDetails a2 = offer("a", 2), b1 = offer("b", 1), a3 = offer("a", 3), a1 = offer("a", 1), b1Again = offer("b", 1);
        BillingManager manager = new BillingManager.Builder(activity).build();
        Method keep = BillingManager.class.getDeclaredMethod("keepLatestOffers", List.class);
        keep.setAccessible(true);
        // One offer is expected per base plan, the one with the most phases: b1 for b and a3 for
        // a, in that order.
        assertEquals(Arrays.asList(b1, a3), keep.invoke(manager, Arrays.asList(a2, b1, a3, a1, b1Again)));
    }

    private static SubscriptionOfferDetails offer(String basePlanId, int phases) throws Exception {
        // Each pricing phase is built with the period "P1M" and the price "$1".
        Constructor<ProductDetails.PricingPhase> phase = ProductDetails.PricingPhase.class.getDeclaredConstructor(String.class, String.class);
        phase.setAccessible(true);
        ProductDetails.PricingPhase[] list = new ProductDetails.PricingPhase[phases];
        for (int i = 0; i < phases; i++) {
            list[i] = phase.newInstance("P1M", "$1");
        }
        Constructor<SubscriptionOfferDetails> offer = SubscriptionOfferDetails.class.getDeclaredConstructor(String.class, String.class, ProductDetails.PricingPhase[].class);
        offer.setAccessible(true);
        // The offer id joins the base plan id and the phase count, so offer("a", 3) gets the id
        // "a3".
        return offer.newInstance(basePlanId, basePlanId + phases, list);
    }
}
