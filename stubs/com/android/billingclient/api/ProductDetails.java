/*
 * Stand-in for the Play Billing library, which is not served here: only the members this app
 * calls, answered from StandInStore. It is not the real store and it never sells anything.
 */
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.List;

public final class ProductDetails {
    final String productId;
    final String productType;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType, SubscriptionOfferDetails... offers) {
        this.productId = productId;
        this.productType = productType;
        this.offers = Arrays.asList(offers);
    }

    /**
     * Gives the offers passed to the constructor, an empty list when none were passed, whereas the
     * library gives null for a product that is not a subscription.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String basePlanId, String offerToken, PricingPhase... phases) {
            this.basePlanId = basePlanId;
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Arrays.asList(phases));
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String billingPeriod;
        private final String formattedPrice;

        PricingPhase(String billingPeriod, String formattedPrice) {
            this.billingPeriod = billingPeriod;
            this.formattedPrice = formattedPrice;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
