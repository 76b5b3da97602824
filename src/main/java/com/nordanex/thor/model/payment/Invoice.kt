package com.nordanex.thor.model.payment

import com.kokaba.poweradapter.item.RecyclerItem
import com.nordanex.thor.model.AutoPaymentResult

/** An invoice of the user's: its number, amount, whether it is paid, and the session it bills. */
data class Invoice(
    @get:JvmName("invoiceId") val id: Long,
    val externalId: String? = null,
    val year: Int,
    val number: String,
    val date: String? = null,
    val totalAmountWithTax: Double,
    val currencyCode: String,
    val isPaid: Boolean = false,
    val chargingSession: ChargingSession? = null,
    val autoPaymentResult: AutoPaymentResult? = null
) : RecyclerItem {
    data class ChargingSession(val id: Long)

    override fun renderKey() = "Invoice"

    /**
     * The property's getter is renamed invoiceId so that it does not clash on the JVM with this
     * override of RecyclerItem's getId().
     */
    override fun getId(): Long = id
}
