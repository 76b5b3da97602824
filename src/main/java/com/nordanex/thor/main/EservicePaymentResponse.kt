/*
 * Outcome of a payment flow: whether it succeeded, plus its integer result code.
 */
package com.nordanex.thor.main

data class EservicePaymentResponse(val success: Boolean, val resultCode: Int)
