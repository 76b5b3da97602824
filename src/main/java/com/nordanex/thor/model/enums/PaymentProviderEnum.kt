package com.nordanex.thor.model.enums

/** The payment providers, by the id the server knows each by. */
enum class PaymentProviderEnum(val providerId: Long) {
    BRAINTREE(1), NETS(2), BEPAID(3), CARDCOM(4), ESERVICE(5), PAYU(6);

    companion object {
        /**
         * Returns null for an id no provider has, e.g. 7.
         */
        fun find(providerId: Long) = entries.firstOrNull { it.providerId == providerId }
    }
}
