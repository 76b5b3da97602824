/*
 * Checks UnitFormatter's strings: one decimal for kW, two for kWh, empty for null, and metres
 * switching to km, e.g. 12500 m as 12.5 km.
 */
package com.nordanex.thor.data.formatters

import org.junit.Assert.assertEquals
import org.junit.Test

class UnitFormatterTest {

    private val formatter = UnitFormatter()

    @Test
    fun unitsAndRounding() {
        assertEquals("7.4 kW", formatter.powerToString(7.44f).blockingGet())
        assertEquals("2.50 kWh", formatter.capacityToString(2.499f).blockingGet())
        assertEquals("", formatter.capacityToString(null).blockingGet())
        assertEquals("999 m", formatter.distanceToString(999f).blockingGet())
        assertEquals("12.5 km", formatter.distanceToString(12500f).blockingGet())
    }
}
