/*
 * Resolves a device location as an RxJava Single. The branch is chosen when getLocation is called,
 * based on whether fine location permission is already granted. With permission it emits the last
 * known location and also starts a separate one-shot request for a fresh fix, whose result is only
 * logged; if no last location exists, it emits the instance data's default location. Without
 * permission it asks for it. A grant waits up to 10 seconds for a fresh fix, then falls back to
 * getDefaultLocation. A denial or a failed request uses the default location.
 */
package com.nordanex.thor.gps

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.di.ActivityScope
import com.nordanex.thor.ui.home.HomeController
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import timber.log.Timber

@ActivityScope
class DefaultGpsProvider @Inject constructor(
    private val activity: Activity,
    val locProvider: ReactiveLocationProvider,
    val instanceDataRepo: InstanceDataRepository
) : GpsProvider() {

    /**
     * The permission is checked at call time, not at subscription, so a Single built earlier keeps
     * the branch chosen then.
     */
    override fun getLocation(): Single<Location> = when {
        ActivityCompat.checkSelfPermission(
            activity, ACCESS_FINE_LOCATION
        ) == PERMISSION_GRANTED -> {
            Timber.d("Location permission status (direct check): true")
            // First try to get last known location immediately
            locProvider.lastKnownLocation
                .firstOrError()
                .doOnSuccess {
                    Timber.d("Got last known location: $it")
                    Timber.d("Updating last known location")
                    // The caller already received the last known location; this fresh fix is never
                    // emitted downstream.
                    locProvider.getUpdatedLocation(HomeController.LOCATION_REQUEST)
                        .firstOrError()
                        .doOnSuccess { updatedLoc: Location ->
                            Timber.d("Got updated GPS location: $updatedLoc")
                        }
                        .doOnError { error: Throwable ->
                            Timber.e(error, "Failed to get updated location")
                        }
                        // The fresh fix is requested in the background; both outcomes are logged above.
                        .subscribe({}, {})
                }
                .onErrorResumeNext { error: Throwable ->
                    // If last known location fails, fall back to the default location from instance data
                    Timber.e(error, "Failed to get last known location, using default")
                    // Only errors reach here, including the empty case above; the default comes
                    // from instance data.
                    instanceDataRepo.getInstanceData()
                        .doOnSuccess {
                            Timber.d("Using default location from instance data")
                        }
                        .map { it.defaultLcoation }
                }
        }
        else -> {
            Timber.d("Location permission status (direct check): false")
            // The cast requires the injected activity to be an AppCompatActivity. A failed
            // permission request becomes false through onErrorReturnItem, so it is handled like a
            // denial.
            RxPermissionAdapter(activity as AppCompatActivity)
                .request(ACCESS_FINE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .onErrorReturnItem(false)
                .flatMap { granted: Boolean ->
                    Timber.d("RxPermission result: $granted")
                    if (granted)
                        // If no fix arrives within 10 seconds, timeout raises an error, and
                        // getDefaultLocation takes over.
                        locProvider.getUpdatedLocation(HomeController.LOCATION_REQUEST)
                            .timeout(10, TimeUnit.SECONDS)
                            .firstOrError()
                            .doOnSuccess { Timber.d("Got updated GPS location: $it") }
                            .onErrorResumeNext { error: Throwable ->
                                Timber.e(error, "Failed to get updated location")
                                getDefaultLocation()
                            }
                    else {
                        Timber.d("Location permission denied, using default location")
                        // A failure to load instance data is logged and then propagates to the
                        // subscriber.
                        instanceDataRepo.getInstanceData()
                            .doOnError { Timber.e(it) }
                            .map { it.defaultLcoation }
                    }
                }
        }
    }

    override fun getDefaultLocation(): Single<Location> = instanceDataRepo.getInstanceData()
        .doOnError { Timber.e(it) }
        .map { it.defaultLcoation }
}
