// Stand-in for Braintree's drop-in payment sheet (com.braintreepayments.api:drop-in), the client of
// a billing service, which Maven Central does not serve: only the members the app calls. With no
// payment provider behind it, the sheet never takes a payment: every launch ends as a payer who
// left the sheet without paying, so the invoice stays open.
package com.braintreepayments.api

/** A one-time token for a payment method, which the server pays with. */
class PaymentMethodNonce(val string: String)

/** What the sheet is opened with: the provider's client token, and whether the merchant may charge later on its own. */
class DropInRequest(val authorization: String, val isMerchantInitiated: Boolean)

/** The payment method the payer chose in the sheet. */
class DropInResult(val paymentMethodNonce: PaymentMethodNonce?, val paymentDescription: String?, val deviceData: String)

/** Opens the drop-in sheet and tells [callback] what the payer chose, or why there is nothing. */
class DropInClient {
    fun launch(request: DropInRequest, callback: (DropInResult?, Throwable?) -> Unit) =
        callback(null, UserCanceledException("The payment sheet was closed without paying"))
}

class UserCanceledException(message: String) : Exception(message)
