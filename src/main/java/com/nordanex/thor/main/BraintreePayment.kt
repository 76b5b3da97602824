package com.nordanex.thor.main

import com.braintreepayments.api.DropInRequest
import com.braintreepayments.api.DropInResult

/** A screen's request to open the provider's payment sheet. */
class BraintreePaymentRequest(val request: DropInRequest)

/** What the payment sheet answered: the payer's chosen method, or why there is none. */
class BraintreePaymentResponse(val success: Boolean, val dropInResult: DropInResult?, val exception: Throwable?)
