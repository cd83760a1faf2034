/*
 * Runs an onboarding flow that starts with intro screens and ends on a subscription offer. The
 * builder puts the screens, offer data and colour strings into an Intent, and show() stores the
 * listener in a static field before it starts the activity. onCreate colours the views, fills the
 * offer panel, wires the buttons and shows screen 0. Each Next press moves one screen on, and past
 * the last screen the offer panel replaces the intro panel. Start trial, skip, close and back each
 * make one listener call and then finish.
 */
package app.lib.engagement.presentation.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvovo.user.engagement.presentation.model.BasicScreen;
import com.ixvovo.user.engagement.presentation.model.Benefit;
import com.ixvovo.user.engagement.presentation.model.Subscription;
import com.ixvovo.user.engagement.presentation.model.Testimonial;
import com.ixvovo.user.engagement.presentation.view.intro.IntroListener;

import java.util.ArrayList;

import word.solver.unlimited.R;

/**
 * Shows the intro screens one after the other, then the offer: its trial and price, the benefits
 * and testimonials, with start trial, skip and close reported to the listener.
 */
public class OnBoardingActivity extends AppCompatActivity {

    /** A listener cannot travel in an Intent, so the builder hands it over here. */
    static IntroListener listener;

    /**
     * Filled from the "screens" extra, so setScreens must have been called, because showScreen
     * reads its size.
     */
    private ArrayList<BasicScreen> screens;
    /**
     * Holds the index of the screen on show. Any value at or past screens.size() means the offer
     * panel is visible.
     */
    private int screenIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding);
        Intent intent = getIntent();
        screens = (ArrayList<BasicScreen>) intent.getSerializableExtra("screens");

        // Each colour extra must hold a string that Color.parseColor accepts, such as "#RRGGBB". A
        // missing or unparseable value makes onCreate throw before anything is shown.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor(intent.getStringExtra("start_color")), Color.parseColor(intent.getStringExtra("end_color"))});
        findViewById(R.id.onboarding_root).setBackground(background);
        int titleColor = Color.parseColor(intent.getStringExtra("title_color"));
        int buttonTextColor = Color.parseColor(intent.getStringExtra("button_text_color"));
        // One colour is used for the intro texts and the offer texts alike.
        for (int id : new int[]{R.id.onboarding_title, R.id.onboarding_text, R.id.onboarding_trial,
                R.id.onboarding_price, R.id.onboarding_benefits, R.id.onboarding_testimonials}) {
            ((TextView) findViewById(id)).setTextColor(titleColor);
        }
        for (int id : new int[]{R.id.onboarding_next, R.id.onboarding_start_trial, R.id.onboarding_skip, R.id.onboarding_close}) {
            ((Button) findViewById(id)).setTextColor(buttonTextColor);
        }
        // The accent colour is used only for the start trial button's background.
        findViewById(R.id.onboarding_start_trial).setBackgroundColor(Color.parseColor(intent.getStringExtra("accent_color")));

        // The offer is filled once, before the first screen, so it is ready when the last Next
        // press reveals it. All three extras must be set, because showOffer reads each of them.
        showOffer((Subscription) intent.getSerializableExtra("subscription"),
                (ArrayList<Benefit>) intent.getSerializableExtra("benefits"),
                (ArrayList<Testimonial>) intent.getSerializableExtra("testimonials"));
        // There is no upper bound. With two screens, presses move the index 0→1→2, and index 2 or
        // any higher index shows the offer.
        findViewById(R.id.onboarding_next).setOnClickListener(v -> showScreen(screenIndex + 1));
        findViewById(R.id.onboarding_start_trial).setOnClickListener(v -> {
            // The static listener set by OnBoarding.show is called before finish.
            listener.onStartTrialClicked();
            finish();
        });
        findViewById(R.id.onboarding_skip).setOnClickListener(v -> {
            listener.onSkipClicked();
            finish();
        });
        // Close goes through onBackPressed, so it reports onClosed exactly as the back key does.
        findViewById(R.id.onboarding_close).setOnClickListener(v -> onBackPressed());
        // With an empty screen list, index 0 is already past the end, and the offer shows at once.
        showScreen(0);
    }

    @Override
    public void onBackPressed() {
        listener.onClosed();
        finish();
    }

    /** Shows the intro screen at this index, or the offer once every screen has been seen. */
    private void showScreen(int index) {
        screenIndex = index;
        // For example, with three screens, indexes 0 to 2 show intro screens and 3 shows the
        // offer.
        boolean intro = index < screens.size();
        findViewById(R.id.onboarding_intro).setVisibility(intro ? View.VISIBLE : View.GONE);
        findViewById(R.id.onboarding_offer).setVisibility(intro ? View.GONE : View.VISIBLE);
        if (intro) {
            BasicScreen screen = screens.get(index);
            ((ImageView) findViewById(R.id.onboarding_image)).setImageResource(screen.getImageRes());
            ((TextView) findViewById(R.id.onboarding_title)).setText(screen.getTitle());
            ((TextView) findViewById(R.id.onboarding_text)).setText(screen.getText());
        }
    }

    private void showOffer(Subscription subscription, ArrayList<Benefit> benefits, ArrayList<Testimonial> testimonials) {
        // The period enum supplies the words, for example P1M gives "month".
        String period = subscription.getSubscriptionPeriod().getText();
        // A null trial hides the trial line instead of formatting it.
        if (subscription.getFreeTrialPeriod() != null) {
            ((TextView) findViewById(R.id.onboarding_trial)).setText(
                    getString(R.string.onboarding_trial, subscription.getFreeTrialPeriod().getText()));
        } else {
            findViewById(R.id.onboarding_trial).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.onboarding_price)).setText(
                getString(R.string.onboarding_price, subscription.getPrice(), period));
        // Only benefits in the premium plan are listed, each through the onboarding_benefit
        // format. trim removes the whitespace the format leaves at the ends.
        StringBuilder benefitText = new StringBuilder();
        for (Benefit benefit : benefits) {
            if (benefit.isInPremiumPlan()) {
                benefitText.append(getString(R.string.onboarding_benefit, benefit.getTitle()));
            }
        }
        ((TextView) findViewById(R.id.onboarding_benefits)).setText(benefitText.toString().trim());
        // Every testimonial is appended in list order, as text and then author.
        StringBuilder testimonialText = new StringBuilder();
        for (Testimonial testimonial : testimonials) {
            testimonialText.append(getString(R.string.onboarding_testimonial, testimonial.getText(), testimonial.getAuthor()));
        }
        ((TextView) findViewById(R.id.onboarding_testimonials)).setText(testimonialText.toString().trim());
    }

    /**
     * Each setter writes straight into the Intent. The listener is kept aside and handed to
     * show().
     */
    public static final class Builder {
        private final Activity activity;
        private final Intent intent;
        private IntroListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, OnBoardingActivity.class);
        }

        public Builder setScreens(ArrayList<BasicScreen> screens) {
            intent.putExtra("screens", screens);
            return this;
        }

        public Builder setTestimonials(ArrayList<Testimonial> testimonials) {
            intent.putExtra("testimonials", testimonials);
            return this;
        }

        public Builder setSubscription(Subscription subscription, ArrayList<Benefit> benefits) {
            intent.putExtra("subscription", subscription);
            intent.putExtra("benefits", benefits);
            return this;
        }

        public Builder setListener(IntroListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setGradientColors(String startColor, String endColor) {
            intent.putExtra("start_color", startColor);
            intent.putExtra("end_color", endColor);
            return this;
        }

        public Builder setAccentColor(String accentColor) {
            intent.putExtra("accent_color", accentColor);
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            intent.putExtra("title_color", titleColor);
            return this;
        }

        public Builder setButtonTextColor(String buttonTextColor) {
            intent.putExtra("button_text_color", buttonTextColor);
            return this;
        }

        /**
         * Nothing is checked here: a setter that was never called surfaces only when the activity
         * reads its extra.
         */
        public OnBoarding build() {
            return new OnBoarding(activity, intent, listener);
        }
    }

    public static final class OnBoarding {
        private final Activity activity;
        private final Intent intent;
        private final IntroListener listener;

        private OnBoarding(Activity activity, Intent intent, IntroListener listener) {
            this.activity = activity;
            this.intent = intent;
            this.listener = listener;
        }

        /**
         * Setting the static field before startActivity means the new activity's buttons find the
         * listener. A later show() replaces it for any instance that is still open.
         */
        public void show() {
            OnBoardingActivity.listener = listener;
            activity.startActivity(intent);
        }
    }
}
