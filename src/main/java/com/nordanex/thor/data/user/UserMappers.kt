/*
 * Copies fields from the server's user schemes into the app models one to one, without checks. Id,
 * email and names go into a nested UserData.User.
 */
package com.nordanex.thor.data.user

import com.nordanex.thor.model.schemes.user.AccountStatusScheme
import com.nordanex.thor.model.schemes.user.UserDataScheme
import com.nordanex.thor.model.user.AccountStatus
import com.nordanex.thor.model.user.UserData

fun userDataMapper(scheme: UserDataScheme) = UserData(
    UserData.User(scheme.id, scheme.email, scheme.firstName, scheme.lastName),
    scheme.paymentTypeId,
    scheme.allowMerchantInitiatedPayment
)

fun accountStatusMapper(scheme: AccountStatusScheme) = AccountStatus(scheme.isBlocked, scheme.openTransactions, scheme.disableCardPaymentBoolean)
