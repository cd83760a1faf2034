/*
 * Shows a subscription store screen whose colors come from AppConfig, whose benefit and
 * testimonial lists come from fragment arguments, and whose purchases go through BillingManager.
 * Control moves through billingListener: once setup finishes, product details are queried. Loaded
 * offers are sorted and shown in a three-column grid. Picking an offer stores it and relabels the
 * buy button, and a click launches the billing flow once both an offer and product details are
 * present. Purchases found in loaded subscriptions set a status text and are passed to the offer
 * grid, but only if they arrive before the offers do.
 */
package com.ixvovo.billing.presentation.view.store

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.billing.sdk.R
import app.config.AppConfig
import app.billing.callback.BillingListener
import app.billing.manager.BillingManager
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ixvovo.billing.presentation.view.model.Benefit
import com.ixvovo.billing.presentation.view.model.Testimonial
import com.ixvovo.billing.presentation.view.store.adapter.BenefitsAdapter
import com.ixvovo.billing.presentation.view.store.adapter.ProductsAdapter
import com.ixvovo.billing.presentation.view.store.adapter.TestimonialsAdapter
import java.util.Locale

class StoreFragment : Fragment(R.layout.billing_store_fragment) {
    private lateinit var billingManager: BillingManager
    /**
     * Offer chosen in the grid. It stays null until the user selects one, and the buy button
     * ignores clicks while it is null.
     */
    private var checkedSku: ProductDetails.SubscriptionOfferDetails? = null
    private var selectedProduct: ProductDetails? = null
    /**
     * Product id of the last purchase found in the PURCHASED state. It is read only when the offer
     * grid is built, so subscriptions loaded after the offers never reach the adapter.
     */
    private var purchasedSku = ""

    private val billingListener = object : BillingListener {
        override fun onSetupFinished() {
            // Product details are requested only after the listener reports that setup has
            // finished.
            billingManager.queryProductDetails()
        }

        override fun onSubscriptionsLoaded(purchases: List<Purchase>?) {
            var isProductPurchased = false
            // If several purchases are PURCHASED, the last one in list order sets purchasedSku,
            // and only the first product id of each purchase is used.
            purchases?.forEach {
                if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchasedSku = it.products[0]
                    isProductPurchased = true
                }
            }
            if (isProductPurchased) {
                // If the fragment has no view at this point, the status text is not updated.
                val appTestimonialTxt = view?.findViewById<TextView>(R.id.app_testimonial_text) ?: return
                appTestimonialTxt.text = requireContext().getString(R.string.subscription_active)
            } else {
                val appTestimonialTxt = view?.findViewById<TextView>(R.id.app_testimonial_text) ?: return
                appTestimonialTxt.text = requireContext().getString(R.string.subscription_inactive)
            }
        }

        override fun onProductDetailsLoaded(product: ProductDetails) {
            selectedProduct = product
        }

        override fun onOffersLoaded(subscriptions: List<ProductDetails.SubscriptionOfferDetails>?) {
            if (subscriptions != null) {
                // setupProductList touches views, so it is posted to the UI thread. A null offer
                // list is ignored.
                requireActivity().runOnUiThread{
                    setupProductList(subscriptions)
                }
            }
        }

        override fun onInAppPurchasesLoaded(purchases: List<Purchase>?) {
        }

    }

    /**
     * Scales dp by screen density. For example, 30dp at density 2.0 gives 60px.
     */
    private fun Float.dpToPx(): Float{
        val density = resources.displayMetrics.density
        return this * density
    }

    private fun setupProductList(list: List<ProductDetails.SubscriptionOfferDetails>){

        // Building the grid needs the activity and the view, so a fragment that is not yet added
        // retries every 500 ms until it is added.
        if (isAdded) {
            //Sort offers by the length of their last billing period
            val sortedOffers = list.sortedBy {
                // The sort key comes from the last pricing phase, which holds the recurring period
                // after any introductory phases. P1W gives 1.0, P1M gives 4.5 and P1Y gives 54.0,
                // so weekly offers sort before monthly and monthly before yearly.
                computePeriodMonthFactor(it.pricingPhases.pricingPhaseList[it.pricingPhases.pricingPhaseList.size - 1].billingPeriod)
            }
            val adapter = ProductsAdapter(requireActivity(), sortedOffers)
            adapter.setOnOfferSelectedListener {
                checkedSku = it
                updateButtonText(it)
            }
            adapter.setPurchasedSku(purchasedSku)
            val rv = view?.findViewById<RecyclerView>(R.id.products_list)
            if (rv != null) {
                rv.layoutManager = GridLayoutManager(requireActivity(), 3)
                rv.adapter = adapter
                rv.isNestedScrollingEnabled = false
            }
        } else {
            // Handler() binds to the looper of the calling thread, which here is the UI thread
            // reached through runOnUiThread.
            Handler().postDelayed({
                setupProductList(list)
            }, 500)
        }
    }

    /**
     * Number of days of a short billing period, empty when the period is not handled
     */
    private fun periodToDayCount(period: String): String{
        // The match is exact and case-sensitive. A period such as P2W returns "", and
        // updateButtonText then falls back to the standard label.
        return when(period){
            "P1D" -> "1"
            "P2D" -> "2"
            "P3D" -> "3"
            "P4D" -> "4"
            "P5D" -> "5"
            "P6D" -> "6"
            "P1W" -> "7"
            "P4W" -> "28"
            else ->  ""
        }
    }

    /**
     * Length of a billing period in weeks, used to order the offers
     */
    private fun computePeriodMonthFactor(period: String): Double {
        // An unknown period weighs 1.0, the same as P1W, so it sorts among the weekly offers.
        return when(period.uppercase(Locale.getDefault())){
            "P1M" -> 1 * 4.5
            "P3M" -> 3 * 4.5
            "P6M" -> 6 * 4.5
            "P1Y" -> 12 * 4.5
            "P1W" -> 1 * 1.0
            "P4W" -> 4 * 1.0
            else ->  1.0
        }
    }

    /**
     * Initialize BillingManager instance with the store listener and the subscription id
     */
    private fun setupBillingManager() {
        val context = requireActivity()
        var builder = BillingManager.Builder(context)
        builder.withListener(billingListener)
        // A missing productId is passed to the builder as an empty string.
        val subId = AppConfig.accessor.productId ?: ""
        builder.withSubscriptionId(subId)
        this.billingManager = builder.build()
    }

    /**
     * Construct radial gradients in full screen's background
     */
    private fun applyGradientBackground() {
        // Colors are hex strings. Color.parseColor throws IllegalArgumentException if a configured
        // value is not a valid color string.
        val primary = AppConfig.accessor.primaryColor ?: "#0C518C"
        val secondary = AppConfig.accessor.secondaryColor ?: "#3486CF"
        val storeBackground = GradientDrawable()
        storeBackground.gradientType = GradientDrawable.RADIAL_GRADIENT
        // The gradient fills a 300dp radius from the center.
        storeBackground.gradientRadius = 300F.dpToPx()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window?.statusBarColor = Color.parseColor(primary)
        }
        // The secondary color sits at the center and fades out to the primary color at the edge.
        storeBackground.colors = intArrayOf(Color.parseColor(secondary), Color.parseColor(primary))
        // The gradient is set on the activity window's decor view, not on the fragment's own view.
        requireActivity().window.decorView.background = storeBackground;
    }

    /**
     * Feed recycler view adapter for benefit list
     */
    private fun setupBenefits(){
        // The cast needs the arguments Bundle set by newInstance. Without it the value is null and
        // the non-null cast throws.
        val benefitsList = arguments?.getSerializable("benefits") as ArrayList<Benefit>
        val adapter = BenefitsAdapter(benefitsList, requireActivity())
        val recyclerView = view?.findViewById<RecyclerView>(R.id.benefits_list)
        if (recyclerView != null) {
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false
        }
    }
    /**
     * Gives the buy button a rounded background. cornerRadii takes eight values, an x and y radius
     * for each of the four corners, all 30dp here.
     */
    private fun styleBuyButton(){
        //Buy button styling
        val corners = floatArrayOf(
            30F.dpToPx()
            , 30F.dpToPx()
            , 30F.dpToPx()
            , 30F.dpToPx()
            , 30F.dpToPx()
            , 30F.dpToPx()
            , 30F.dpToPx()
            , 30F.dpToPx()
        )
        val shape = GradientDrawable()
        shape.cornerRadii = corners
        shape.setColor(Color.parseColor(AppConfig.accessor.buttonColor ?: "#FFFFFF"))
        val buyButton = view?.findViewById<Button>(R.id.buy_button)
        if (buyButton != null) {
            buyButton.background = shape
            // The button text takes the primary color, drawn over a background in buttonColor.
            buyButton.setTextColor(Color.parseColor(AppConfig.accessor.primaryColor ?: "#FFFFFF"))
        }
    }

    /**
     * Sets the accent color on four text views, then styles the window background and the buy
     * button.
     */
    private fun applyTextColors(){
        val accent_color = AppConfig.accessor.accentColor ?:"#FFFFFF"

        val appTestimonialTxt = view?.findViewById<TextView>(R.id.app_testimonial_text)
        if (appTestimonialTxt != null) {
            appTestimonialTxt.setTextColor(Color.parseColor(accent_color))
        }

        val benefitsTitle = view?.findViewById<TextView>(R.id.benefits_title)
        if (benefitsTitle != null) {
            benefitsTitle.setTextColor(Color.parseColor(accent_color))
        }

        val testimonialsTitle = view?.findViewById<TextView>(R.id.testimonials_title)
        if (testimonialsTitle != null) {
            testimonialsTitle.setTextColor(Color.parseColor(accent_color))
        }

        val buyButtonText = view?.findViewById<TextView>(R.id.buy_button_text)
        if (buyButtonText != null) {
            buyButtonText.setTextColor(Color.parseColor(accent_color))
        }

        applyGradientBackground()
        styleBuyButton()
    }


    private fun setupBuyButton(){
        val buyButton = view?.findViewById<Button>(R.id.buy_button)
        if (buyButton != null) {
            buyButton.setOnClickListener {
                // Clicks do nothing until the user has picked an offer and onProductDetailsLoaded
                // has set selectedProduct.
                if(checkedSku !== null && selectedProduct !== null){
                    // The offer token tells the billing flow which offer of selectedProduct to
                    // buy.
                    val flags = billingManager.launchBillingFlow(selectedProduct!!, checkedSku!!.offerToken)
                    System.out.println(flags)
                }
            }
        }
    }

    /**
     * Updates button text to specify whether it is a purchase or a start trial action
     * depending on the offer the customer is interested in acquiring
     */
    private fun updateButtonText(selectedOffer: ProductDetails.SubscriptionOfferDetails){
        val pricingPhases = selectedOffer.pricingPhases.pricingPhaseList
        //With several pricing phases, show the day count of the first one
        if (pricingPhases.size > 1) {
            // With phases [P3D, P1M], the first phase gives "3" and the button reads as a
            // three-day trial. With one phase, or an unhandled first period, the button shows the
            // standard subscribe label.
            val dayCount = periodToDayCount(pricingPhases[0].billingPeriod)
            if (dayCount.isNotEmpty()) {
                val buyButton = view?.findViewById<Button>(R.id.buy_button)
                if (buyButton != null) {
                    buyButton.text = requireContext().getString(R.string.start_trial_days, dayCount)
                }
                // Returning here keeps the trial label from being overwritten by the standard one
                // below.
                return
            }
        }
        //Standard purchase
        val buyButton = view?.findViewById<Button>(R.id.buy_button)
        if (buyButton != null) {
            buyButton.setText(requireContext().getString(R.string.subscribe_now))
        }
    }

    private fun setupTestimonials(){
        val testimonialsList = arguments?.getSerializable("testimonials") as ArrayList<Testimonial>
        val adapter = TestimonialsAdapter(testimonialsList)

        // The snap helper makes the testimonials list settle on one card at a time.
        PagerSnapHelper().attachToRecyclerView(view?.findViewById<RecyclerView>(R.id.testimonials_list))
        val recyclerView = view?.findViewById<RecyclerView>(R.id.testimonials_list)
        if (recyclerView != null) {
            recyclerView.adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyTextColors()
        // The billing manager is built before setupBuyButton, so the lateinit field is set before
        // any click can reach it.
        setupBillingManager()
        setupBenefits()
        setupTestimonials()
        setupBuyButton()
    }

    companion object Factory {
        /**
         * Stores both lists under the "benefits" and "testimonials" keys that setupBenefits and
         * setupTestimonials read back.
         */
        fun newInstance(benefits: ArrayList<Benefit>, testimonials: ArrayList<Testimonial>): StoreFragment {
            val myFragment = StoreFragment()

            val args = Bundle()
            args.putSerializable("benefits", benefits)
            args.putSerializable("testimonials", testimonials)
            myFragment.arguments = args

            return myFragment
        }
    }

}
