/*
 * Turns the loosely typed JSON maps of the payment endpoints into the app's payment models.
 * Numbers are read as Number and narrowed with toLong, so a parsed 12.0 becomes 12. Flags count as
 * true only when the value is exactly true, and absent strings become null.
 */
package com.nordanex.thor.data.payment

import com.nordanex.thor.model.enums.PaymentProviderEnum
import com.nordanex.thor.model.payment.PaymentPrerequisites
import com.nordanex.thor.model.payment.PaymentProvider
import com.nordanex.thor.model.payment.PaymentState
import com.nordanex.thor.model.payment.PreauthorizeWithNonceResponse
import com.nordanex.thor.model.payment.payment_card_list.PaymentCard

/** The server's answers, read into the app's payment models. */
val preauthorizeWithNonceMapper = { answer: Map<String, Any?> ->
    PreauthorizeWithNonceResponse((answer["preauthorizationId"] as Number?)?.toLong(), answer["isAuthorized"] == true, answer["message"] as String?)
}

val preauthorizeWithNoncePayuRussiaMapper = preauthorizeWithNonceMapper

val paymentProvidersMapper = { answer: List<Map<String, Any?>> ->
    answer.mapNotNull { val id = (it["id"] as Number).toLong(); PaymentProviderEnum.find(id)?.let { provider -> PaymentProvider(id, it["name"] as String?, provider) } }
}

val paymentCardMapper = { answer: Map<String, Any?> ->
    PaymentCard((answer["id"] as Number).toLong(), answer["issuer"] as String?, answer["maskedNumber"] as String?,
        answer["expiry"] as String?, answer["isDefault"] == true, answer["isVerified"] == true)
}

val addPaymentCardMapper = paymentCardMapper

val prerequisitesMapper = { answer: Map<String, Any?> -> PaymentPrerequisites(PaymentState(answer["clientToken"] as String?)) }
