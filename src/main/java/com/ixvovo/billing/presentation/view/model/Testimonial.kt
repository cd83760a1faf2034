/*
 * Holds the author and text of one store testimonial, and is Serializable for Intent extras.
 */
package com.ixvovo.billing.presentation.view.model

import java.io.Serializable

data class Testimonial(val author: String, val text: String) : Serializable
