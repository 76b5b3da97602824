package com.nordanex.thor.model.payment.nets

/** A purchase sent to Nets' own payment API. */
data class NetsPurchaseBody(val amount: Long, val currency: String, val orderNumber: String)
