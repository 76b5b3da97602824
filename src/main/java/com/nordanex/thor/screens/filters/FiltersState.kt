package com.nordanex.thor.screens.filters

/** The map filters the user chose. */
data class FiltersState(
    val selectedPoiTypes: List<String> = emptyList(),
    val selectedConnectorTypes: List<String> = emptyList(),
    val minPower: Double = 0.0,
    val showRoaming: Boolean = true,
    val showUnavailable: Boolean = true,
    val showPayable: Boolean = true
)
