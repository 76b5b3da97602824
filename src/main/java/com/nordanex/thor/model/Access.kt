package com.nordanex.thor.model

/** Where a location is reached: its coordinates and how to get in. */
data class Access(val lat: Double?, val lng: Double?, val description: String? = null)
