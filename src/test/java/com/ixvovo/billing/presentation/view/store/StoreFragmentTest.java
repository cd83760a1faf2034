/*
 * Checks how StoreFragment lists subscription offers. Offers with chosen billing periods are built
 * through non-public constructors and passed to the private setupProductList. Each row's period
 * label and the buy button text after clicking that row are then read back. The expected order
 * sorts rows by each offer's last pricing phase, with the raw "p1w" first. A two-phase offer whose
 * first phase is 3 days or 4 weeks names a trial in days, while a 2-month first phase and
 * single-phase offers read "Subscribe now".
 */
package com.ixvovo.billing.presentation.view.store;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.StandInStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;
import app.lib.billing.manager.PaywallActivity;
import word.solver.unlimited.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    @Test
    public void offersAreSortedByRecurringPeriodAndButtonNamesTheTrial() throws Exception {
        StandInStore.reset();
        // The product id is set before the paywall starts, so the screen is built for that
        // product.
        AppConfig.setProductId("main_subscription");
        // Empty benefits and testimonials lists are passed as extras, so the screen's other
        // sections have no content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaywallActivity.class)
                .putExtra("benefits", new ArrayList<>()).putExtra("testimonials", new ArrayList<>());
        PaywallActivity activity = Robolectric.buildActivity(PaywallActivity.class, intent).setup().get();
        // Idling the main looper runs the pending fragment transaction, so the fragment can be
        // found in the next step.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // setupProductList is private, so it is reached by reflection and invoked on the hosted
        // fragment.
        Method setup = StoreFragment.class.getDeclaredMethod("setupProductList", List.class);
        setup.setAccessible(true);
        // The input is unsorted on purpose. By last phase, "p1w" stays first, then P4W (4 weeks),
        // P3D then P1M (1 month), P2M then P6M (6 months), and P1Y (1 year).
        setup.invoke(fragment, Arrays.asList(offer("P1Y"), offer("P3D", "P1M"), offer("P2M", "P6M"), offer("P4W", "P4W"), offer("p1w")));
        // Advancing the clock by a second lets posted list updates and layout run before rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        RecyclerView products = activity.findViewById(R.id.products_list);
        Button buy = activity.findViewById(R.id.buy_button);
        String[] periods = {"p1w", "4 weeks", "1 month", "6 months", "1 year"};
        // Trials are named in days, so P4W reads as "28-day" and P3D as "3-day".
        String[] buttons = {"Subscribe now", "Start 28-day trial", "Start 3-day trial", "Subscribe now", "Subscribe now"};
        for (int i = 0; i < periods.length; i++) {
            View cell = products.getChildAt(i);
            assertEquals(periods[i], ((TextView) cell.findViewById(R.id.product_period)).getText().toString());
            // Clicking a row selects that offer, and the buy button text follows the selection.
            cell.performClick();
            assertEquals(buttons[i], buy.getText().toString());
        }
    }

    /**
     * Builds one offer with one pricing phase per period, in the given order, each priced "$1";
     * the plan and token strings are fixed.
     */
    private static SubscriptionOfferDetails offer(String... periods) throws Exception {
        Constructor<ProductDetails.PricingPhase> phase = ProductDetails.PricingPhase.class.getDeclaredConstructor(String.class, String.class);
        phase.setAccessible(true);
        ProductDetails.PricingPhase[] list = new ProductDetails.PricingPhase[periods.length];
        for (int i = 0; i < periods.length; i++) {
            list[i] = phase.newInstance(periods[i], "$1");
        }
        Constructor<SubscriptionOfferDetails> offer = SubscriptionOfferDetails.class.getDeclaredConstructor(String.class, String.class, ProductDetails.PricingPhase[].class);
        offer.setAccessible(true);
        return offer.newInstance("plan", "token", list);
    }
}
