package com.ixvovo.user.engagement.presentation.model;

import java.io.Serializable;

/** The offered plan: its price per period, and its free trial, which is null when it has none. */
public class Subscription implements Serializable {
    private final String price;
    private final FreeTrialPeriod freeTrialPeriod;
    private final SubscriptionPeriod subscriptionPeriod;

    public Subscription(String price, FreeTrialPeriod freeTrialPeriod, SubscriptionPeriod subscriptionPeriod) {
        this.price = price;
        this.freeTrialPeriod = freeTrialPeriod;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getPrice() {
        return price;
    }

    public FreeTrialPeriod getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public SubscriptionPeriod getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
