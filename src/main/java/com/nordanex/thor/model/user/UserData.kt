/*
 * The user's data, with the payment type id and the merchant-initiated-payment flag beside the
 * nested [User]; only the user is required.
 */
package com.nordanex.thor.model.user

data class UserData(
    val user: User,
    val paymentTypeId: Int? = null,
    val allowMerchantInitiatedPayment: Boolean = false
) {
    data class User(val id: Long, val email: String?, val firstName: String?, val lastName: String?)
}
