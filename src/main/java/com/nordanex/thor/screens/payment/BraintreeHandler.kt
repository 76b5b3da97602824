package com.nordanex.thor.screens.payment

import com.braintreepayments.api.DropInRequest
import com.nordanex.thor.model.payment.PaymentState
import javax.inject.Inject

/** Prepares card payments for the payment provider's drop-in. */
class BraintreeHandler @Inject constructor() {

    /** The drop-in for [paymentState]'s payment; [isAdhocMit] lets the merchant charge the card later on its own. */
    fun getBraintreeRequest(paymentState: PaymentState, isAdhocMit: Boolean) =
        DropInRequest(paymentState.clientToken.orEmpty(), isAdhocMit)
}
