package com.nordanex.thor.model.misc

import com.nordanex.thor.model.booking.Booking
import com.nordanex.thor.model.charging.CurrentChargingSession

/** What the server reports about the signed-in user right now: running sessions and bookings. */
data class OnlineData(
    val currentSessions: List<CurrentChargingSession> = emptyList(),
    val bookings: List<Booking>? = null
) {
    companion object {
        /**
         * Same as the defaults: no running sessions, and bookings null rather than empty.
         */
        fun empty() = OnlineData()
    }
}
