/*
 * Drives MainActivity and the onboarding and paywall screens under Robolectric, with billing
 * answered from StandInStore, to check how purchases, the UsageCounters flags and first-run
 * onboarding interact. Each test resets the store first. start builds MainActivity, idles the main
 * looper so the posted billing callbacks run, and returns whatever activity was launched next. The
 * assertions then read the flags back through a separate UsageCounters on the same application.
 */
package wordle.solver.unlimited.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import app.lib.billing.manager.PaywallActivity;
import app.lib.engagement.presentation.onboarding.OnBoardingActivity;
import word.solver.unlimited.R;
import wordle.solver.unlimited.UsageCounters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBillingTest {

    /**
     * Reads the same stored flags the activity writes, so a test can both preset them and check
     * them afterwards.
     */
    private final UsageCounters counters = new UsageCounters(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // StandInStore keeps purchases and launched offer tokens in static fields, so without this
        // reset one test's purchase would carry into the next.
        StandInStore.reset();
    }

    /** Starts MainActivity, lets billing answer, returns the activity it started next (or null). */
    private Intent start() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Billing answers are posted to the main looper; idling runs them before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void purchasedSubscriptionTurnsAdFreeOnAndIsAcknowledged() {
        start();
        // No purchase exists yet, so the first billing answer leaves ad-free off.
        assertFalse(counters.isAdFree());
        Purchase purchase = new Purchase("main_subscription", "token-1", Purchase.PurchaseState.PURCHASED);
        // A purchase added after start is expected to reach the listener that MainActivity
        // registered. Idling delivers it, and the app then acknowledges it and turns ad-free on.
        StandInStore.addPurchase(purchase);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(purchase.isAcknowledged());
        assertTrue(counters.isAdFree());
    }

    @Test
    public void onboardingShowsIntroThenTrialAndStartsPlatinumFlow() {
        Intent intent = start();
        // A fresh install without a purchase goes to onboarding first.
        assertEquals(OnBoardingActivity.class.getName(), intent.getComponent().getClassName());
        Activity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        assertEquals("Wordles Solver", text(onboarding, R.id.onboarding_title));
        onboarding.findViewById(R.id.onboarding_next).performClick();
        assertEquals("Win every day", text(onboarding, R.id.onboarding_title));
        onboarding.findViewById(R.id.onboarding_next).performClick();
        // Two taps on next move from the intro pages to the offer page with the trial and price.
        assertTrue(onboarding.findViewById(R.id.onboarding_offer).isShown());
        assertEquals("3 days free trial", text(onboarding, R.id.onboarding_trial));
        assertEquals("then $19.99 per year", text(onboarding, R.id.onboarding_price));
        onboarding.findViewById(R.id.onboarding_start_trial).performClick();
        // Start trial launches the platinum offer of main_subscription, which StandInStore records
        // as a token. The onboarding screen finishes even though nothing is bought.
        assertEquals(Collections.singletonList("main_subscription:platinum"), StandInStore.launchedOfferTokens);
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void onboardingIsShownOnceAndNeverToAdFreeUsers() {
        assertNotNull(start());
        // Onboarding marks itself shown, so a second start opens nothing.
        assertTrue(counters.isOnBoardingShown());
        assertNull(start());

        // A subscriber on a fresh start: ad-free, onboarding never shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit().clear().commit();
        counters.setAdFree(true);
        // With the purchase on record the billing query keeps ad-free on, so no onboarding starts
        // and its flag stays unset after the clear.
        StandInStore.addPurchase(new Purchase("main_subscription", "token-2", Purchase.PurchaseState.PURCHASED));
        assertNull(start());
        assertFalse(counters.isOnBoardingShown());
    }

    @Test
    public void adFreeClearedByEmptySubscriptionsStillShowsAdOnSecondSearch() {
        counters.setAdFree(true);
        counters.markOnBoardingShown();
        // One search is already counted, so the next tap on Match is the second search.
        counters.incrementSearchCounter();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The store holds no subscription, so the billing answer clears the preset ad-free flag.
        assertFalse(counters.isAdFree());
        main.findViewById(R.id.buttonMatch).performClick(); // the second search passes the ad
        // The test takes a disabled Match button after the tap as the sign that the ad path ran.
        assertFalse(main.findViewById(R.id.buttonMatch).isEnabled());
    }

    @Test
    public void storeIconOpensPaywallWithSortedOffersAndBuysTrial() {
        // Onboarding is already marked shown, so the store icon's paywall is the next started
        // activity.
        counters.markOnBoardingShown();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageViewStore).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PaywallActivity.class.getName(), intent.getComponent().getClassName());
        Activity paywall = Robolectric.buildActivity(PaywallActivity.class, intent).setup().get();
        // One second of looper time lets the paywall's posted billing answers and any timed work
        // run before its lists are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, list(paywall, R.id.benefits_list).getAdapter().getItemCount());
        assertEquals(5, list(paywall, R.id.testimonials_list).getAdapter().getItemCount());
        assertEquals("You have no subscription yet.", text(paywall, R.id.app_testimonial_text));
        RecyclerView products = list(paywall, R.id.products_list);
        // Two products are listed, monthly before yearly, so child 1 is the yearly plan.
        assertEquals(2, products.getChildCount());
        assertEquals("1 month", text(products.getChildAt(0), R.id.product_period));
        assertEquals("1 year", text(products.getChildAt(1), R.id.product_period));
        // Selecting the yearly plan turns the buy button into the trial offer. Buying launches the
        // platinum offer but leaves ad-free off, since no purchase arrives.
        products.getChildAt(1).performClick();
        Button buy = paywall.findViewById(R.id.buy_button);
        assertEquals("Start 3-day trial", buy.getText().toString());
        buy.performClick();
        assertEquals(Collections.singletonList("main_subscription:platinum"), StandInStore.launchedOfferTokens);
        assertFalse(counters.isAdFree());
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Looks up a TextView by id under any view. The Activity overload searches from the window's
     * decor view, which also covers rows inside lists.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
