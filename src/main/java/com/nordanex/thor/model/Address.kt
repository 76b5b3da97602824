package com.nordanex.thor.model

/**
 * Example: street "Main St", houseNumber null, postalCode "1000", city "Town" gives "Main St, 1000
 * Town". All parts null give "".
 */
data class Address(val city: String?, val postalCode: String?, val street: String?, val houseNumber: String?) {
    /** Street and number, then postal code and city, leaving out what is unknown. */
    val simplified: String
        get() = listOf(listOfNotNull(street, houseNumber).joinToString(" "), listOfNotNull(postalCode, city).joinToString(" "))
            .filter { it.isNotBlank() }.joinToString(", ")
}
