package app.lib.billing.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;

import com.ixvovo.billing.presentation.view.model.Benefit;
import com.ixvovo.billing.presentation.view.model.Testimonial;
import com.ixvovo.billing.presentation.view.store.StoreFragment;

import java.util.ArrayList;

/**
 * Hosts the store. The builder's colours and subscription id reach StoreFragment through AppConfig,
 * where the fragment reads them; benefits and testimonials travel in the intent.
 */
public class PaywallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<Benefit> benefits = (ArrayList<Benefit>) getIntent().getSerializableExtra("benefits");
            ArrayList<Testimonial> testimonials = (ArrayList<Testimonial>) getIntent().getSerializableExtra("testimonials");
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, StoreFragment.Factory.newInstance(benefits, testimonials))
                    .commit();
        }
    }

    public static final class Builder {
        private final Activity activity;
        private ArrayList<Testimonial> testimonials = new ArrayList<>();
        private ArrayList<Benefit> benefits = new ArrayList<>();
        private String centreColor;
        private String edgeColor;
        private String titleColor;
        private String buttonColor;
        private String subscriptionId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTestimonials(ArrayList<Testimonial> testimonials) {
            this.testimonials = testimonials;
            return this;
        }

        public Builder setBenefits(ArrayList<Benefit> benefits) {
            this.benefits = benefits;
            return this;
        }

        /**
         * The first colour fills the centre of the radial background, the second its edge, which
         * is also the buy button's text colour.
         */
        public Builder setGradientColors(String centreColor, String edgeColor) {
            this.centreColor = centreColor;
            this.edgeColor = edgeColor;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * Colours the buy button, whose text takes the gradient's edge colour.
         */
        public Builder setButtonTextColor(String buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public Builder setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
            return this;
        }

        /**
         * The plans' base plan ids. Nothing keeps them: the store lists every offer of the
         * subscription whatever its tag.
         */
        public Builder setBasicPlanTag(String basicPlanTag) {
            return this;
        }

        public Builder setPremiumPlanTag(String premiumPlanTag) {
            return this;
        }

        public Paywall build() {
            AppConfig.setSecondaryColor(centreColor);
            AppConfig.setPrimaryColor(edgeColor);
            AppConfig.setAccentColor(titleColor);
            AppConfig.setButtonColor(buttonColor);
            AppConfig.setProductId(subscriptionId);
            Intent intent = new Intent(activity, PaywallActivity.class);
            intent.putExtra("benefits", benefits);
            intent.putExtra("testimonials", testimonials);
            return new Paywall(activity, intent);
        }
    }

    public static final class Paywall {
        private final Activity activity;
        private final Intent intent;

        private Paywall(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        public void show() {
            activity.startActivity(intent);
        }
    }
}
