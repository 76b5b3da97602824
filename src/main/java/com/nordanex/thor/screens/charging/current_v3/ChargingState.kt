package com.nordanex.thor.screens.charging.current_v3

/** What the gauge shows: state of charge, the share of the most power that flows, power, range and energy added. */
data class ChargingState(
    val stateOfCharge: String,
    val powerRatio: Float,
    val power: String,
    val rangeAdded: String,
    val energyConsumed: String,
    val hasVehicle: Boolean
)
