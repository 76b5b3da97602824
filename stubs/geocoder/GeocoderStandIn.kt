// Stand-in for the device's geocoder, the platform's location service that has no provider under
// Robolectric: it finds places by name in its own small list of places. Robolectric puts it in
// place of android.location.Geocoder (src/test/resources/robolectric.properties, shadows).
package geocoder

import android.location.Address
import android.location.Geocoder
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Geocoder::class)
class GeocoderStandIn {

    /** The places whose name holds [locationName], at most [maxResults]. */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        PLACES.filter { (name) -> name.contains(locationName, ignoreCase = true) }.take(maxResults).map { (name, latitude, longitude) ->
            Address(Locale.getDefault()).also {
                it.featureName = name
                it.setAddressLine(0, name)
                it.latitude = latitude
                it.longitude = longitude
            }
        }

    private companion object {
        val PLACES = listOf(
            Triple("Ban Jelačić Square (Zagreb)", 45.8131, 15.9772),
            Triple("Maksimir Park (Zagreb)", 45.8236, 16.0175),
            Triple("Zagreb Airport (Velika Gorica)", 45.7429, 16.0688))
    }
}
