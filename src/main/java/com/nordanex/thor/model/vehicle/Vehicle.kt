package com.nordanex.thor.model.vehicle

import java.io.Serializable

/** A user's vehicle: its model, range (km), battery capacity (kWh), charging powers (kW) and plugs. */
data class Vehicle(
    val id: Long? = null,
    val model: String? = null,
    val range: Double? = null,
    val capacity: Double? = null,
    val maxPowerAc: Double? = null,
    val maxPowerDc: Double? = null,
    val acPlugType: String? = null,
    val dcPlugType: String? = null,
    val acEnabled: Boolean = true,
    val dcEnabled: Boolean = true
) : Serializable

/** The vehicle models the server knows, with their data, and the plug types. */
data class VehicleCatalogue(val models: List<Vehicle> = emptyList(), val plugTypes: List<String> = emptyList())
