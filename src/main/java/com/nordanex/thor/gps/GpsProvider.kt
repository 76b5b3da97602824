package com.nordanex.thor.gps

import android.location.Location
import io.reactivex.Single

/** Where the device is: from its location services, or the instance's default location. */
abstract class GpsProvider {
    /**
     * The device's position from its location services.
     */
    abstract fun getLocation(): Single<Location>

    /**
     * The instance's configured location, for when the device's own is unknown.
     */
    abstract fun getDefaultLocation(): Single<Location>
}
