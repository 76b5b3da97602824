/*
 * Account status as parsed; missing fields default to not blocked, zero open transactions and a
 * false flag.
 */
package com.nordanex.thor.model.schemes.user

data class AccountStatusScheme(val isBlocked: Boolean = false, val openTransactions: Int = 0, val disableCardPaymentBoolean: Boolean = false)
