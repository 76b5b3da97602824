/*
 * Account status for the app; unlike the scheme, the blocked state and the open transactions must
 * always be given.
 */
package com.nordanex.thor.model.user

data class AccountStatus(val isBlocked: Boolean, val openTransactions: Int, val disableCardPaymentBoolean: Boolean = false)
