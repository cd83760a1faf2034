package com.ixvovo.user.engagement.presentation.model;

/** Trial lengths, named by the ISO-8601 billing period they are parsed from. */
public enum FreeTrialPeriod {
    P3D("3 days"),
    P1W("1 week"),
    P2W("2 weeks"),
    P1M("1 month");

    private final String text;

    FreeTrialPeriod(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
