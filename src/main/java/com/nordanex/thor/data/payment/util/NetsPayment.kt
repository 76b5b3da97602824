package com.nordanex.thor.data.payment.util

/** How the Nets payment page ended, as its redirect back to the app says. */
enum class NetsPaymentStatus { SUCCESS, FAILED }

/**
 * Holds only how the page ended.
 */
class NetsPaymentResponse(val status: NetsPaymentStatus)

/** Told when the Nets payment page, shown in the web view, redirects back to the app. */
interface NetsPaymentListener {
    fun onNetsPaymentResponse(netsPaymentResponse: NetsPaymentResponse)
}
