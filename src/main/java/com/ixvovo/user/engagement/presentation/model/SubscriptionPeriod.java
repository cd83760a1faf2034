package com.ixvovo.user.engagement.presentation.model;

/** Billing periods, named by the ISO-8601 period they are parsed from. */
public enum SubscriptionPeriod {
    P1W("week"),
    P1M("month"),
    P3M("3 months"),
    P6M("6 months"),
    P1Y("year");

    private final String text;

    SubscriptionPeriod(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
