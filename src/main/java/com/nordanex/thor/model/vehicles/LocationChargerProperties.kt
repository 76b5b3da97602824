package com.nordanex.thor.model.vehicles

import android.os.Parcelable
import com.nordanex.thor.model.enums.ChargerType
import kotlinx.parcelize.Parcelize

/** The location a location screen shows: its id, name and whose chargers it has. */
@Parcelize
data class LocationChargerProperties(val locationId: Long, val name: String, val chargerType: ChargerType) : Parcelable
