package com.nordanex.thor.screens.charging.current_v3.timings

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.nordanex.thor.R
import com.nordanex.thor.model.enums.LocationStatus

/** How the timings page shows the session: waiting for its first data, the simple or the advanced gauge, or roaming. */
enum class CurrentChargingViewMode { WAITING_FOR_DATA, SIMPLE, ADVANCED, ROAMING }

/** The connector's state during the session, by the status id the server gives (a [LocationStatus]'s place), with its message and colour. */
enum class CurrentChargingStatus(val id: Int?, @StringRes val titleRes: Int, @ColorRes val colorRes: Int) {
    NORMAL(null, R.string.current_charging_status_normal, R.color.status_normal),
    /**
     * Ids come from LocationStatus ordinals: FAULT is 2, NO_COMMUNICATION is 3.
     */
    FAULT(LocationStatus.FAULTY.ordinal, R.string.current_charging_status_fault, R.color.status_fault),
    NO_COMMUNICATION(LocationStatus.NO_COMMUNICATION.ordinal, R.string.current_charging_status_no_communication, R.color.status_no_communication);

    companion object {
        /** An unknown status id counts as normal. */
        fun find(id: Int?) = entries.firstOrNull { it.id != null && it.id == id } ?: NORMAL
    }
}

/** A roaming session's energy and range added, as far as the partner reports them. */
data class RoamingSessionData(val energyConsumed: String?, val rangeAdded: String?)
