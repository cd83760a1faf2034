/*
 * Drives the main solver screen. onCreate builds three letter grids, for placed, unplaced and
 * excluded letters, along with the usage counters, solver, billing and ad helpers, and then binds
 * views and click handlers. A Match click goes through requestSolve, which may show an
 * interstitial before runSolver starts a background SolveTask. The task's result bundle opens the
 * Results screen, and returning from that screen re-enables the button and may show a rate prompt
 * or the paywall. Billing callbacks refresh the ad-free flag from subscriptions and, when an offer
 * qualifies, open onboarding, whose trial button starts a purchase.
 */
package wordle.solver.unlimited.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.callback.BillingListener;
import app.billing.manager.BillingManager;
import app.lib.billing.manager.PaywallActivity;
import app.lib.engagement.presentation.onboarding.OnBoardingActivity;
import app.ui.ids.RateAppHelper;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixvovo.ads.interstitial.InterstitialAdManager;
import com.ixvovo.user.engagement.presentation.model.BasicScreen;
import com.ixvovo.user.engagement.presentation.model.Benefit;
import com.ixvovo.user.engagement.presentation.model.FreeTrialPeriod;
import com.ixvovo.user.engagement.presentation.model.Subscription;
import com.ixvovo.user.engagement.presentation.model.SubscriptionPeriod;
import com.ixvovo.user.engagement.presentation.model.Testimonial;
import com.ixvovo.user.engagement.presentation.view.intro.IntroListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import word.solver.unlimited.R;

import wordle.solver.unlimited.LoadWordFileService;
import wordle.solver.unlimited.Results;
import wordle.solver.unlimited.SolverSettings;
import wordle.solver.unlimited.UsageCounters;
import wordle.solver.unlimited.WordSolver;
import wordle.solver.unlimited.main.letters.LetterAdapter;
import wordle.solver.unlimited.settings.Preferences;

public class MainActivity extends AppCompatActivity {
    ImageView storeImage;
    /**
     * Created only while the user is not ad-free, either in initViews or after a subscription
     * refresh; it stays null otherwise.
     */
    private InterstitialAdManager interstitialAd;

    private Button matchButton;
    private LetterAdapter correctAdapter;
    private LetterAdapter unplacedAdapter;
    private LetterAdapter wrongAdapter;
    private UsageCounters purchaseManager;
    private RateAppHelper rateAppHelper;
    private WordSolver wordFinder;
    /**
     * True from runSolver until SolveTask finishes. requestSolve ignores clicks while it is set,
     * so only one search runs at a time.
     */
    private boolean searching = false;
    /**
     * Filled by the billing callback and passed, together with the selected offer's token, to the
     * purchase flow when the trial button is pressed.
     */
    private ProductDetails productDetails;
    private ProductDetails.SubscriptionOfferDetails selectedProduct;
    private BillingManager billingManager;

    /**
     * SolveTask.doInBackground unpacks the three arguments by index, so their order must stay in
     * step with it: placed word, excluded letters, positioned unplaced letters.
     */
    private void runSolver() {
        searching = true;
        new SolveTask().execute(correctAdapter.getWord().toLowerCase(), wrongAdapter.getFilledLetters(), unplacedAdapter.getPositionedLetters());
    }

    private void initInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this, getString(R.string.admob_interstitial));
    }

    /**
     * Needs bindViews to have run first, since matchButton and storeImage are null until then.
     */
    private void bindListeners() {
        matchButton.setOnClickListener(view -> onMatchClick(view));
        storeImage.setOnClickListener(view -> onStoreClick(view));
        findViewById(R.id.buttonSettings).setOnClickListener(view -> startActivity(new Intent(this, Preferences.class)));
    }


    /**
     * Initialized together with the activity object, so it already exists when initBilling
     * registers it during onCreate.
     */
    private final BillingListener purchaseListener = new BillingListener() {
        @Override
        public void onSetupFinished() {
            // Product details are requested only after the billing connection reports that setup
            // has finished.
            billingManager.queryProductDetails();
        }

        @Override
        public void onProductDetailsLoaded(ProductDetails productDetails) {
            MainActivity.this.productDetails = productDetails;
        }

        @Override
        public void onSubscriptionsLoaded(List<? extends Purchase> purchases) {
            // Ad-free is recomputed from each subscription list. One purchase whose getPurchaseState() is 1 sets
            // it, and an empty or null list clears it; the interstitial is then created if the
            // user was ad-free at launch.
            boolean hasPurchase = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == 1) {
                        hasPurchase = true;
                    }
                }
            }
            purchaseManager.setAdFree(hasPurchase);
            // A null interstitial means none was created at launch. If the refreshed flag now says
            // the user is not ad-free, initAdsIfNeeded creates one so later searches can show ads.
            if (interstitialAd == null) initAdsIfNeeded();
        }

        @Override
        public void onInAppPurchasesLoaded(List<? extends Purchase> purchases) {

        }

        @Override
        public void onOffersLoaded(List<ProductDetails.SubscriptionOfferDetails> offers) {
            if (offers != null) {
                // Only the first platinum offer with more than one pricing phase is used
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    if (offer.getBasePlanId().contains("platinum")) {
                        // At least two pricing phases are required because showOnboarding reads
                        // the first phase as the trial and the last as the recurring price.
                        if (offer.getPricingPhases().getPricingPhaseList().size() > 1) {
                            selectedProduct = offer;
                            showOnboarding();
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * Shows onboarding only to users who are not ad-free and whose onboarding-shown flag is unset,
     * and sets that flag after showing it.
     */
    private void showOnboarding() {
        if (!purchaseManager.isAdFree() && !purchaseManager.isOnBoardingShown()) {
            // The event is logged before the offer check, so it is recorded even when no offer is
            // selected and nothing is shown.
            logEvent("onboarding_screen");
            if (selectedProduct != null) {
                ProductDetails.PricingPhase freeTrialPriceInfo = (ProductDetails.PricingPhase) selectedProduct.getPricingPhases().getPricingPhaseList().get(0);
                // With a two-phase offer, index 0 is read as the trial and index 1 (size minus
                // one) as the recurring price, whose formatted price and billing period feed the
                // Subscription.
                ProductDetails.PricingPhase subscriptionPriceInfo = (ProductDetails.PricingPhase) selectedProduct.getPricingPhases().getPricingPhaseList().get(selectedProduct.getPricingPhases().getPricingPhaseList().size() - 1);
                String freeTrialPeriodString = freeTrialPriceInfo.getBillingPeriod();
                FreeTrialPeriod freeTrialPeriod = null;
                // An empty getBillingPeriod() on the first entry means no free trial. Otherwise valueOf throws
                // IllegalArgumentException if the string names no constant.
                if (!freeTrialPeriodString.isEmpty()) {
                    freeTrialPeriod = FreeTrialPeriod.valueOf(freeTrialPeriodString);
                }
                OnBoardingActivity.Builder builder = new OnBoardingActivity.Builder(this);
                builder.setScreens(getIntroScreens());
                builder.setTestimonials(getTestimonials());
                // SubscriptionPeriod.valueOf likewise throws IllegalArgumentException when the
                // recurring billing period names no constant.
                builder.setSubscription(new Subscription(subscriptionPriceInfo.getFormattedPrice(), freeTrialPeriod, SubscriptionPeriod.valueOf(subscriptionPriceInfo.getBillingPeriod())), getBenefits());
                builder.setListener(introListener);
                builder.setGradientColors("#6AAA64", "#4A7646");
                builder.setAccentColor("#4A7646");
                builder.setTitleColor("#FFFFFF");
                builder.setButtonTextColor("#FFFFFF");
                builder.build().show();
                // Because the flag is set only after show(), an exception while the screen is
                // being built leaves it unset.
                purchaseManager.markOnBoardingShown();
            }
        }
    }


    /**
     * Opens the paywall for the same subscription id that the billing manager uses. The platinum
     * tag set here is the one onOffersLoaded looks for in base plan ids.
     */
    private void showPaywall() {
        PaywallActivity.Builder builder = new PaywallActivity.Builder(this);
        builder.setTestimonials(getPaywallTestimonials());
        builder.setBenefits(getPaywallBenefits());
        builder.setGradientColors("#6AAA64", "#4A7646");
        builder.setTitleColor("#FFFFFF");
        builder.setButtonTextColor("#FFFFFF");
        builder.setSubscriptionId(getSubscriptionId());
        builder.setBasicPlanTag("gold");
        builder.setPremiumPlanTag("platinum");
        builder.build().show();
    }

    private void requestSolve() {
        if (!searching) {
            // The counter is incremented before the ad checks so that they see this search.
            // Example: on a search that counts as both every second and every fourth, the ad is
            // skipped unless the rate prompt was dismissed, which leaves that turn to the rate
            // dialog shown after the results.
            purchaseManager.incrementSearchCounter();
            // An interstitial is shown first when the usage counters call for it
            if (purchaseManager.isEverySecondSearch() && (!purchaseManager.isEveryFourthSearch() || rateAppHelper.isRateDismissed()) && !purchaseManager.isAdFree()) {
                // runSolver is passed as the callback, so the search starts only after the ad flow
                // hands control back.
                this.interstitialAd.showAd(this, this::runSolver);
            } else {
                runSolver();
            }
        }
    }

    /**
     * Runs the solver off the main thread and then opens the results. onPreExecute and
     * onPostExecute run on the main thread, so they may touch views.
     */
    private class SolveTask extends AsyncTask<Object, Void, Bundle> {

        @Override
        protected Bundle doInBackground(Object... params) {
            // The unchecked casts rely on runSolver passing a String and two ArrayLists, in this
            // order.
            return wordFinder.solve((String) params[0], (ArrayList) params[1], (ArrayList) params[2], false);
        }

        @Override
        protected void onPostExecute(Bundle data) {
            Intent intent = new Intent(MainActivity.this, Results.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intent.putExtras(data);
            // Request code 1515 is matched in onActivityResult, which re-enables the Match button
            // that onPreExecute disabled.
            startActivityForResult(intent, 1515);

            // Together with FLAG_ACTIVITY_NO_ANIMATION, this removes the transition animation into
            // the results screen.
            overridePendingTransition(0, 0);

            // Cleared only after the results activity has been started, so a click arriving in the
            // meantime is still ignored.
            searching = false;
        }

        @Override
        protected void onPreExecute() {
            matchButton.setEnabled(false);
        }
    }

    private ArrayList<BasicScreen> getIntroScreens() {
        return new ArrayList<>(Arrays.asList(
                new BasicScreen(R.drawable.intro1, "Wordles Solver", "It’s easy to use our Wordles Solver. In green boxes enter the letters on known place. In orange boxes enter the letters that exists in the word but are not in the right order. In gray boxes enter the letters that the word doesn't contains."),
                new BasicScreen(R.drawable.intro2, "Win every day", "Use this Wordles Solver to solve daily word puzzles easily!")
        ));
    }

    private ArrayList<Benefit> getBenefits() {
        return new ArrayList<>(Arrays.asList(
                new Benefit("Wordles solver", true, true, false),
                new Benefit("Crossword solver", true, true, false),
                new Benefit("Ad-Free", false, true, false),
                new Benefit("Unlimited word search", false, true, false),
                new Benefit("Premium support", false, true, false)
        ));
    }

    /**
     * Holds the same entries as getBenefits, built with the billing presentation Benefit type that
     * the paywall builder takes.
     */
    private ArrayList<com.ixvovo.billing.presentation.view.model.Benefit> getPaywallBenefits() {
        return new ArrayList<>(Arrays.asList(
                new com.ixvovo.billing.presentation.view.model.Benefit("Wordles solver", true, true, false),
                new com.ixvovo.billing.presentation.view.model.Benefit("Crossword solver", true, true, false),
                new com.ixvovo.billing.presentation.view.model.Benefit("Ad-Free", false, true, false),
                new com.ixvovo.billing.presentation.view.model.Benefit("Unlimited word search", false, true, false),
                new com.ixvovo.billing.presentation.view.model.Benefit("Premium support", false, true, false)
        ));
    }

    /**
     * Shared by initBilling and showPaywall so that both refer to the same subscription product.
     */
    private String getSubscriptionId() {
        return "main_subscription";
    }

    private ArrayList<Testimonial> getTestimonials() {
        return new ArrayList<>(Arrays.asList(
                new Testimonial("Sam", "Easy to use, very useful!"),
                new Testimonial("Taylor", "This is handy if you are missing some letters, you get a few suggestions, and you can find the answer."),
                new Testimonial("Morgan", "Easy to enter, with integrated dictionary."),
                new Testimonial("Casey", "Great helper for daily puzzles."),
                new Testimonial("Jordan", "For when the brain refuses to see the solution!")
        ));
    }

    /**
     * The paywall counterpart of getTestimonials, using the billing presentation Testimonial type.
     */
    private ArrayList<com.ixvovo.billing.presentation.view.model.Testimonial> getPaywallTestimonials() {
        return new ArrayList<>(Arrays.asList(
                new com.ixvovo.billing.presentation.view.model.Testimonial("Taylor", "This is handy if you are missing some letters, you get a few suggestions, and you can find the answer."),
                new com.ixvovo.billing.presentation.view.model.Testimonial("Sam", "Easy to use, very useful!"),
                new com.ixvovo.billing.presentation.view.model.Testimonial("Morgan", "Easy to enter, with integrated dictionary"),
                new com.ixvovo.billing.presentation.view.model.Testimonial("Casey", "Great helper in Wordle"),
                new com.ixvovo.billing.presentation.view.model.Testimonial("Jordan", "For when the brain refuses to see the solution!")
        ));
    }

    /**
     * The manager reports setup, product details, subscriptions and offers back through
     * purchaseListener.
     */
    private void initBilling() {
        BillingManager.Builder builder = new BillingManager.Builder(this);
        builder.withListener(purchaseListener);
        builder.withSubscriptionId(getSubscriptionId());
        billingManager = builder.build();
    }

    /**
     * Order matters here. UsageCounters must exist before initAdsIfNeeded reads the ad-free flag,
     * and settings migration runs before WordSolver is built.
     */
    private void initViews() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.dark_green));
        // Grid sizes are five cells for the placed word and fifteen each for unplaced and excluded
        // letters.
        correctAdapter = new LetterAdapter(this, 5, LetterAdapter.LetterStatus.CORRECT);
        unplacedAdapter = new LetterAdapter(this, 15, LetterAdapter.LetterStatus.UNPLACED);
        wrongAdapter = new LetterAdapter(this, 15, LetterAdapter.LetterStatus.WRONG);
        purchaseManager = new UsageCounters(this);
        if (SolverSettings.needsMigration(this)) {
            SolverSettings.migrate(this);
        }
        rateAppHelper = new RateAppHelper(this, getString(R.string.app_label));
        wordFinder = new WordSolver(this);
        initBilling();
        initAdsIfNeeded();

        // With readAgain false, preference defaults are written only if they have never been
        // applied before, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // LoadWordFileService is started on every launch where getImportFile returns non-null.
        if (SolverSettings.getImportFile(this) != null) {
            startService(new Intent(this, LoadWordFileService.class));
        }
    }

    /**
     * Relies on initViews having created the adapters, which are attached here to their
     * RecyclerViews.
     */
    private void bindViews() {
        matchButton = findViewById(R.id.buttonMatch);
        storeImage = findViewById(R.id.imageViewStore);
        ((RecyclerView) findViewById(R.id.recyclerViewCorrect)).setAdapter(correctAdapter);
        ((RecyclerView) findViewById(R.id.recyclerViewUnplaced)).setAdapter(unplacedAdapter);
        ((RecyclerView) findViewById(R.id.recyclerViewWrong)).setAdapter(wrongAdapter);
    }

    private void onMatchClick(View view) {
        requestSolve();
    }

    private void onStoreClick(View view) {
        showPaywall();
    }

    /**
     * Leaves interstitialAd null for ad-free users; onSubscriptionsLoaded checks for that null to
     * create the ad later if needed.
     */
    private void initAdsIfNeeded() {
        if (!purchaseManager.isAdFree()) {
            initInterstitialAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the results screen, the every-fourth counter takes priority: the rate
        // dialog is offered and the paywall check is skipped. Otherwise, users who are not ad-free
        // see the paywall on every tenth search.
        if (requestCode == 1515) {
            matchButton.setEnabled(true);

            if (purchaseManager.isEveryFourthSearch()) {
                rateAppHelper.showRateDialogIfNeeded();
            } else if (!purchaseManager.isAdFree()) {
                if (purchaseManager.isEveryTenthSearch()) {
                    showPaywall();
                }
            }
        }
    }

    /**
     * Logs the event with a single boolean parameter of the same name, set to true.
     */
    public void logEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(eventName, true);
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle);
    }


    private final IntroListener introListener = new IntroListener() {
        @Override
        public void onSkipClicked() {
            logEvent("skipped_free_trial_onboarding");
        }

        @Override
        public void onClosed() {
        }

        // Uses the product details and offer stored by the billing callbacks. This listener is
        // registered only by showOnboarding, which runs after an offer has been selected.
        @Override
        public void onStartTrialClicked() {
            logEvent("start_free_trial_onboarding");
            billingManager.launchBillingFlow(productDetails, selectedProduct.getOfferToken());
        }
    };


    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing the activity, so the activity and
        // its grids are kept.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews creates the adapters and helpers that bindViews and bindListeners then use, so
        // these three calls must stay in this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        bindViews();
        bindListeners();
    }

}
