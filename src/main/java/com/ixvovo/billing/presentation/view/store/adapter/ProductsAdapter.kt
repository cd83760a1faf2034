/*
 * Binds one cell per subscription offer. The last pricing phase gives the recurring period and
 * price, and the first gives the trial shown when there are several phases. A tap moves the
 * selection, redraws the old and new cells and passes the offer to the listener. Cells are enabled
 * only while no purchased SKU has been set.
 */
package com.ixvovo.billing.presentation.view.store.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.billing.sdk.R

/**
 * One cell per offer: its recurring period and price, and its trial when it has more than one
 * pricing phase. Tapping a cell selects it and tells the listener; while the user already holds
 * the subscription, no offer can be chosen.
 */
class ProductsAdapter(
    private val activity: Activity,
    private val offers: List<ProductDetails.SubscriptionOfferDetails>
) : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {

    private var listener: ((ProductDetails.SubscriptionOfferDetails) -> Unit)? = null
    /**
     * An empty string means nothing is purchased yet.
     */
    private var purchasedSku = ""
    /**
     * The value -1 means no cell is selected yet.
     */
    private var selected = -1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val period: TextView = view.findViewById(R.id.product_period)
        val price: TextView = view.findViewById(R.id.product_price)
        val trial: TextView = view.findViewById(R.id.product_trial)
    }

    fun setOnOfferSelectedListener(listener: (ProductDetails.SubscriptionOfferDetails) -> Unit) {
        this.listener = listener
    }

    fun setPurchasedSku(sku: String) {
        purchasedSku = sku
        // Every cell is rebound so the enabled state changes on cells that are already shown.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.billing_product_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val phases = offers[position].pricingPhases.pricingPhaseList
        // The last phase is treated as the recurring price. For example, with phases [trial,
        // monthly], the monthly phase is used.
        val recurring = phases[phases.size - 1]
        holder.period.text = periodText(recurring.billingPeriod)
        holder.price.text = recurring.formattedPrice
        if (phases.size > 1) {
            holder.trial.text = activity.getString(R.string.product_trial, periodText(phases[0].billingPeriod))
            holder.trial.visibility = View.VISIBLE
        } else {
            // The trial line is hidden explicitly because recycled cells may still show another
            // offer's trial.
            holder.trial.visibility = View.GONE
        }
        holder.itemView.isSelected = position == selected
        holder.itemView.isEnabled = purchasedSku.isEmpty()
        holder.itemView.setOnClickListener {
            val previous = selected
            // The position is read at click time, not captured at bind time, so it stays correct
            // if items move.
            selected = holder.adapterPosition
            notifyItemChanged(previous)
            notifyItemChanged(selected)
            listener?.invoke(offers[selected])
        }
    }

    override fun getItemCount() = offers.size

    /** An ISO-8601 period such as P3D or P1Y as words, e.g. "3 days" or "1 year". */
    private fun periodText(period: String): String {
        // Only a single number and unit matches. A combined period such as P1Y6M fails the match
        // and is returned unchanged.
        val match = Regex("P(\\d+)([DWMY])").matchEntire(period) ?: return period
        val count = match.groupValues[1].toInt()
        val unit = when (match.groupValues[2]) {
            "D" -> R.plurals.period_days
            "W" -> R.plurals.period_weeks
            "M" -> R.plurals.period_months
            else -> R.plurals.period_years
        }
        // The count is passed twice: once to pick the plural form and once to fill the format. For
        // example, P3D gives the days plural with quantity 3.
        return activity.resources.getQuantityString(unit, count, count)
    }
}
