package com.nordanex.thor.model.payment

import com.nordanex.thor.model.enums.PaymentProviderEnum

/** A payment's answer: the provider's purchase, the 3-D Secure page to show when one is needed, and its status. */
data class PurchaseWithNonceResponse(
    val purchaseId: Int? = null,
    val providerPurchaseId: String? = null,
    val secureModeUrl: String? = null,
    val purchaseStatus: PurchaseStatus? = null
) {
    /**
     * Nested to match the server's purchaseStatus object. Each field stays null when the server
     * leaves it out.
     */
    data class PurchaseStatus(val status: Int? = null, val message: String? = null)
}

/** A pre-authorisation's answer: its id and whether the provider authorised it. */
data class PreauthorizeWithNonceResponse(val preauthorizationId: Long? = null, val isAuthorized: Boolean = false, val message: String? = null)

/** A payment provider the instance uses. */
data class PaymentProvider(val id: Long, val name: String?, val provider: PaymentProviderEnum)

/** The user's wallet: its balance in its currency. */
data class Wallet(val balance: Double = 0.0, val currency: String = "")

/** A coupon of the user's: its code, what it gives, and until when. */
data class Coupon(val code: String, val description: String? = null, val validUntil: String? = null)

/** What a payment with the provider's own sheet needs: its client token, and the invoice being paid. */
data class PaymentState(val clientToken: String? = null, val invoiceSelected: Invoice? = null)

/** The server's prerequisites for a payment. */
data class PaymentPrerequisites(val paymentState: PaymentState)
