/*
 * Binds one row per benefit, showing its title and an included or excluded mark for the basic and
 * premium plans. A highlighted benefit's title is drawn in bold.
 */
package com.ixvovo.billing.presentation.view.store.adapter

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.billing.sdk.R
import com.ixvovo.billing.presentation.view.model.Benefit

/** Lists the benefits with a mark for each plan that includes them. */
class BenefitsAdapter(private val list: ArrayList<Benefit>, private val activity: Activity) :
    RecyclerView.Adapter<BenefitsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.benefit_title)
        val basic: TextView = view.findViewById(R.id.benefit_basic)
        val premium: TextView = view.findViewById(R.id.benefit_premium)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.billing_benefit_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val benefit = list[position]
        holder.title.text = benefit.title
        // Both styles are set explicitly because rows are recycled, and otherwise a bold title
        // could carry over to a plain benefit.
        holder.title.setTypeface(null, if (benefit.highlighted) Typeface.BOLD else Typeface.NORMAL)
        // setText takes a string resource id here, so each cell shows the included or excluded
        // string, never a raw boolean.
        holder.basic.setText(if (benefit.inBasicPlan) R.string.benefit_included else R.string.benefit_excluded)
        holder.premium.setText(if (benefit.inPremiumPlan) R.string.benefit_included else R.string.benefit_excluded)
    }

    override fun getItemCount() = list.size
}
