package com.ixvovo.user.engagement.presentation.model;

import java.io.Serializable;

/** A benefit of the subscription: which plans include it, and whether it stands out. */
public class Benefit implements Serializable {
    private final String title;
    private final boolean inBasicPlan;
    private final boolean inPremiumPlan;
    private final boolean highlighted;

    public Benefit(String title, boolean inBasicPlan, boolean inPremiumPlan, boolean highlighted) {
        this.title = title;
        this.inBasicPlan = inBasicPlan;
        this.inPremiumPlan = inPremiumPlan;
        this.highlighted = highlighted;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInPremiumPlan() {
        return inPremiumPlan;
    }
}
