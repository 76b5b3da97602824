/*
 * A user as the server sends it; only the id is required, and the other fields default to null or
 * false.
 */
package com.nordanex.thor.model.schemes.user

data class UserDataScheme(
    val id: Long,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val paymentTypeId: Int? = null,
    val allowMerchantInitiatedPayment: Boolean = false
)
