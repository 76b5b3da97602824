package com.nordanex.thor.data.payment

import com.nordanex.thor.model.enums.PaymentProviderEnum
import com.nordanex.thor.model.payment.PaymentProvider
import com.nordanex.thor.model.payment.PreauthorizeWithNonceResponse
import com.nordanex.thor.model.payment.payment_card_list.PaymentCard

/** The server's answers, read into the app's payment models. */
val preauthorizeWithNonceMapper = { answer: Map<String, Any?> ->
    PreauthorizeWithNonceResponse((answer["preauthorizationId"] as Number?)?.toLong(), answer["isAuthorized"] == true, answer["message"] as String?)
}

val preauthorizeWithNoncePayuRussiaMapper = preauthorizeWithNonceMapper

val paymentProvidersMapper = { answer: List<Map<String, Any?>> ->
    answer.map { val id = (it["id"] as Number).toLong(); PaymentProvider(id, it["name"] as String?, PaymentProviderEnum.find(id)) }
}

val paymentCardMapper = { answer: Map<String, Any?> ->
    PaymentCard((answer["id"] as Number).toLong(), answer["issuer"] as String?, answer["maskedNumber"] as String?,
        answer["expiry"] as String?, answer["isDefault"] == true, answer["isVerified"] == true)
}

val addPaymentCardMapper = paymentCardMapper
