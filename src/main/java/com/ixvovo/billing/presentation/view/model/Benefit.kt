package com.ixvovo.billing.presentation.view.model

import java.io.Serializable

/** One row of the store's benefit table: which plans include it, and whether it stands out. */
data class Benefit(
    val title: String,
    val inBasicPlan: Boolean,
    val inPremiumPlan: Boolean,
    val highlighted: Boolean
) : Serializable
