/*
 * Binds one page per testimonial, filling the text and author views of each item.
 */
package com.ixvovo.billing.presentation.view.store.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.billing.sdk.R
import com.ixvovo.billing.presentation.view.model.Testimonial

/** One page per testimonial: its text and its author. */
class TestimonialsAdapter(private val list: ArrayList<Testimonial>) :
    RecyclerView.Adapter<TestimonialsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.testimonial_text)
        val author: TextView = view.findViewById(R.id.testimonial_author)
    }

    /**
     * The item is inflated with the parent's context, so no Activity has to be passed in.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.billing_testimonial_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both fields are set on every bind, so a recycled page never keeps the previous
        // testimonial.
        holder.text.text = list[position].text
        holder.author.text = list[position].author
    }

    override fun getItemCount() = list.size
}
