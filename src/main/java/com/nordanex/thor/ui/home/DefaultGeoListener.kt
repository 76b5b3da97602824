/*
 * Turns the instance's default geo string into the default map location and then asks the
 * controller, on the main dispatcher, to update its default location with it.
 */
package com.nordanex.thor.ui.home

import androidx.compose.runtime.MutableState
import com.nordanex.thor.model.InstanceData
import com.nordanex.thor.util.launchMain
import com.google.android.gms.maps.model.LatLng

class DefaultGeoListener(private val controller: HomeController, private val defaultLocation: MutableState<LatLng>) : (InstanceData) -> Unit {
    override fun invoke(data: InstanceData) {
        // Null and empty strings are both skipped, so the current default location stays
        // unchanged.
        val geo = data.defaultGeo?.takeIf { it.isNotEmpty() }
        if (geo != null) {
            // Default geo is stored as "latitude;longitude"
            val (lat, lng) = geo.split(";")
            defaultLocation.value = LatLng(lat.toDouble(), lng.toDouble())
            launchMain {
                controller.updateDefaultLocation(defaultLocation.value, false)
            }
        }
    }
}
