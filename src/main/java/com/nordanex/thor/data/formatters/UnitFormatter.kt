package com.nordanex.thor.data.formatters

import io.reactivex.Single
import java.util.Locale
import javax.inject.Inject

/** Power, energy and distance as the app shows them; an unknown value shows as empty. */
class UnitFormatter @Inject constructor() {

    /** [power] in kW, to one decimal. */
    fun powerToString(power: Float?): Single<String> = Single.just(power?.let { "%.1f kW".format(Locale.ROOT, it) }.orEmpty())

    /** [energy] in kWh, to two decimals. */
    fun capacityToString(energy: Float?): Single<String> = Single.just(energy?.let { "%.2f kWh".format(Locale.ROOT, it) }.orEmpty())

    /** [distance] in metres: whole metres below a kilometre, kilometres to one decimal from there. */
    fun distanceToString(distance: Float): Single<String> = Single.just(
        if (distance < 1000) "%.0f m".format(Locale.ROOT, distance) else "%.1f km".format(Locale.ROOT, distance / 1000)
    )
}
