package com.nordanex.thor.model.schemes.payment

/** A connector's tariff as the server gives it: its name and its price components. */
data class TariffScheme(val name: String? = null, val components: List<Component> = emptyList()) {
    /**
     * The price stays a string as the server formats it.
     */
    data class Component(val name: String, val price: String)
}
