package com.nordanex.thor.model.session

/** A finished charging session: where, when, how much, what it cost, and its invoice once there is one. */
data class PastSession(
    val id: Long,
    val locationId: Long? = null,
    val locationName: String? = null,
    val address: String? = null,
    val startedAt: String? = null,
    val duration: String? = null,
    val chargingType: String? = null,
    val energyKwh: Double? = null,
    val maxPowerKw: Double? = null,
    val fullPrice: String? = null,
    val discount: String? = null,
    val totalCost: String? = null,
    val coupon: String? = null,
    val couponDescription: String? = null,
    val invoice: InvoiceReference? = null
) {
    /**
     * Only a reference: the invoice's id, year and number, not its amount or whether it is paid.
     */
    data class InvoiceReference(val id: Long, val year: Int, val number: String)
}
