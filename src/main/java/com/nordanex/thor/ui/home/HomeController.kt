/*
 * Runs the home map screen. It composes the map UI, keeps a Compose camera state in step with a
 * view model, and loads charging locations for whatever area is visible. ComposeContent starts
 * effects that load all locations on start (retrying on IO failures), copy the view model's camera
 * stream into cameraPositionState, and branch on location permission. With permission it checks
 * device location settings and fetches a GPS fix; without it, it falls back to the instance's
 * default location. Map moves pass through onMapMoved, which drops small or too frequent moves
 * before calling updateLocations and handing results to processLocations. cameraPositionState is
 * shared, mutable state: GPS fetches, search results and the default-location path all write it,
 * and onDestroyView hands it back to the view model.
 */
package com.nordanex.thor.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import com.bluelinelabs.conductor.Controller
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseComposeController
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.data.location.LocationRepository
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.database.filters.FiltersService
import com.nordanex.thor.database.prefs.SettingsPreferences
import com.nordanex.thor.gps.DefaultGpsProvider
import com.nordanex.thor.gps.GpsProvider
import com.nordanex.thor.model.Location
import com.nordanex.thor.screens.home.LocationsViewModel
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.ui.shared.theme.AppTheme
import com.nordanex.thor.util.launchIO
import com.nordanex.thor.util.launchMain
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.gms.tasks.Task
import com.google.maps.android.SphericalUtil.computeDistanceBetween
import com.google.maps.android.compose.CameraPositionState
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject
import kotlin.math.abs

/**
 * Field injection fills the lateinit properties below. onContextAvailable treats an uninitialized
 * locationsViewModel as the sign of a first context.
 */
class HomeController : BaseComposeController() {
    @Inject
    lateinit var screenNavigator: ScreenNavigator

    @Inject
    lateinit var gpsProvider: GpsProvider

    @Inject
    lateinit var locationsViewModel: LocationsViewModel

    @Inject
    lateinit var filtersService: FiltersService

    @Inject
    lateinit var locationRepository: LocationRepository

    @Inject
    lateinit var defaultGpsProvider: DefaultGpsProvider

    @Inject
    lateinit var onlineDataService: OnlineDataService

    @Inject
    lateinit var settingsPreferences: SettingsPreferences

    @Inject
    lateinit var instanceDataRepository: InstanceDataRepository

    /**
     * Null until the first composition. rememberSaveable at the top of ComposeContent assigns it
     * before HomeScreen reads it with !!. Later emissions of the view model's camera stream can
     * replace the object.
     */
    var cameraPositionState: CameraPositionState? = null

    // Map update logic with throttling
    private val mapMoveThrottleTime = 500L
    /**
     * Wall-clock milliseconds of the last move that passed every filter in onMapMoved. The
     * starting 0 lets the first move through, since the current time minus 0 is far above 500.
     */
    internal var lastMapMoveTime = 0L
    /**
     * Visible region of the last processed move. While it is null, the distance and similarity
     * checks in onMapMoved are skipped.
     */
    private var lastProcessedVisibleRegion: VisibleRegion? = null

    @Composable
    override fun ComposeContent(navigateUp: () -> Unit, navigateTo: (Controller) -> Unit) {
        val defaultLocation = remember {
            mutableStateOf<LatLng?>(null)
        }
        // The Saver keeps the camera across configuration changes. The result is written back to
        // the field on every recomposition.
        cameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
            CameraPositionState()
        }
        val locationPermissionState =
            rememberPermissionState(Manifest.permission.ACCESS_FINE_LOCATION)

        // Started once while the screen is composed, and cancelled when it leaves the composition.
        LaunchedEffect(Unit) {
            // Runs with no center or region, so the first load is not limited to the map's
            // viewport.
            observeLocationsUpdates()
        }

        LaunchedEffect(Unit) {
            // Each emitted state replaces the field. The effect keyed on cameraPositionState below
            // restarts only when a later recomposition sees a different object.
            locationsViewModel.cameraPosition().asFlow().collect { state ->
                cameraPositionState = state
            }
        }

        LaunchedEffect(cameraPositionState) {
            val returningFromSearch =
                locationsViewModel.isReturningFromSearch().firstOrError().await()
            // A GPS fix is skipped when returning from search, so the searched place the camera
            // was moved to is not overwritten by the user's position.
            if (locationPermissionState.status == PermissionStatus.Granted && cameraPositionState != null && !returningFromSearch) {
                fetchLocation()
            }
        }

        val sessionData =
            onlineDataService.currentChargingSessionsFlow().collectAsState(initial = emptyList())
        val locations = locationsViewModel.locationsState().asFlow()
            .collectAsState(initial = null)

        val locationSettingResultRequest =
            rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartIntentSenderForResult()
            ) { activityResult ->
                val resultOk = activityResult.resultCode == Activity.RESULT_OK
                // The user accepted the settings change, so the fix is fetched at DEFAULT_ZOOM
                // with animation.
                if (resultOk) {
                    fetchLocation()
                }
            }

        // Keyed on the permission status, so it runs again after the user answers the permission
        // request started in the last branch.
        LaunchedEffect(locationPermissionState.status) {
            val returningFromSearch =
                locationsViewModel.isReturningFromSearch().firstOrError().await()
            if (locationPermissionState.status == PermissionStatus.Granted) {
                Timber.d("Location permission granted, checking settings")
                if (returningFromSearch) {
                    return@LaunchedEffect
                }

                checkLocationSetting(
                    onDisabled = { locationSettingResultRequest.launch(it) },
                    onEnabled = { fetchLocation() }
                )
            } else if (locationPermissionState.status.shouldShowRationale) {
                // The user has declined before, so no request is made. The camera target comes
                // from the instance data instead.
                Timber.d("Should show rationale, using default location")
                disposables.add(
                    instanceDataRepository.getInstanceData()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ instData ->
                            defaultLocation.value = instData.defaultLocation
                            launchMain {
                                // false selects DEFAULT_ZOOM (10) in updateDefaultLocation, not
                                // the closer DEFAULT_USER_ZOOM (15).
                                updateDefaultLocation(defaultLocation.value, false)
                            }
                        }, {
                            Timber.e(it)
                        })
                )
            } else {
                Timber.d("Requesting permission")
                // The answer changes locationPermissionState.status, which restarts this effect
                // and lands in one of the branches above.
                locationPermissionState.launchPermissionRequest()
            }
        }

        val clusteringLimit = remember {
            // Starts at 1 and is replaced by the instance's clusteringThreshold once that data
            // arrives on the main thread.
            mutableStateOf(1)
        }

        LaunchedEffect(Unit) {
            instanceDataRepository.getInstanceData().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ instData ->
                    clusteringLimit.value = instData.clusteringThreshold
                }, {
                    Timber.e(it)
                })
        }

        val mapBannerState =
            activityViewModel.mapBanner().asFlow().collectAsState(initial = false)

        AppTheme {
            // Each callback routes a UI event to navigation or to a method of this controller. The
            // listener objects receive this controller.
            HomeScreen(
                sessions = sessionData.value,
                onlineDataService = onlineDataService,
                clusteringThreshold = clusteringLimit.value,
                onFiltersClick = {
                    screenNavigator.goToFilterLocations()
                },
                onCustomFabClick = {
                    screenNavigator.goToPlus()
                },
                onMyLocationClick = {
                    checkLocationSettingMethod(locationSettingResultRequest)
                },
                onCurrentSessionClick = ChargingSessionListener(this),
                cameraPositionState = cameraPositionState!!,
                locations = locations.value?.locations,
                onLocationClick = LocationClickListener(this),
                isLocationPermissionGranted = locationPermissionState.status == PermissionStatus.Granted,
                onMapMoved = { center, mapRegion ->
                    onMapMoved(center, mapRegion)
                },
                bannerShown = mapBannerState.value,
                onBannerClick = {
                    openBannerLink()
                },
                onBannerClosedClick = MapBannerDismissListener(this),
                showBottomSheetWithLocations = LocationsListListener(this),
                onSearchClick = {
                    screenNavigator.goToPlaceSearch()
                },
                localisationService = localisationService
            )
        }
    }

    /**
     * The place is chosen while the search screen has taken the home's view and its composition
     * away, so this observer starts once, on the first context, and ends with [disposables] at
     * onDestroy.
     */
    override fun onContextAvailable(context: Context) {
        // Must be read before super.onContextAvailable, because after that call the field is
        // initialized on every context.
        val firstContext = !::locationsViewModel.isInitialized
        super.onContextAvailable(context)
        if (firstContext) observeSearchLocationChanges()
    }

    private fun observeSearchLocationChanges() {
        // Sets the position directly, with no animation, at DEFAULT_USER_ZOOM.
        // newCameraPositionState keeps the current bearing and tilt. Nothing changes while
        // cameraPositionState is null.
        disposables.add(locationsViewModel.searchLocation().subscribe { searchLocation ->
            cameraPositionState?.position =
                newCameraPositionState(searchLocation, DEFAULT_USER_ZOOM).position
        })
    }

    /**
     * An extension on the effect's scope, so the launched job is cancelled when the screen leaves
     * the composition.
     */
    private fun CoroutineScope.observeLocationsUpdates() {
        launch {
            flow {
                // getOrThrow turns a failed Result into an exception, so retryWhen can see it. A
                // failure that is not an IO exception is logged in catch and emits nothing.
                emit(updateLocations().getOrThrow())
            }.retryWhen { cause, _ ->
                // An IO failure (e.g. offline) is tried again after a pause, not at once.
                (cause is IOException).also { if (it) delay(RETRY_DELAY_MS) }
            }.catch {
                Timber.e(it)
            }.collect { locations ->
                locationsViewModel.processLocations().accept(locations)
            }
        }
    }

    /**
     * Handles the my-location button. Unlike the startup path, it zooms to DEFAULT_USER_ZOOM (15)
     * once settings are satisfied.
     */
    private fun checkLocationSettingMethod(settingResultRequest: ActivityResultLauncher<IntentSenderRequest>) {
        checkLocationSetting(
            onDisabled = { settingResultRequest.launch(it) },
            onEnabled = { fetchLocation(zoomLevel = DEFAULT_USER_ZOOM) }
        )
    }

    /**
     * Asks the Play services settings client whether device settings meet LOCATION_REQUEST. The
     * callbacks run from the task's listeners, not inline. A failure that cannot be resolved by
     * the user calls neither callback.
     */
    private fun checkLocationSetting(
        onDisabled: (IntentSenderRequest) -> Unit,
        onEnabled: () -> Unit
    ) {
        val client: SettingsClient =
            LocationServices.getSettingsClient(context)
        val builder: LocationSettingsRequest.Builder =
            LocationSettingsRequest.Builder().addLocationRequest(LOCATION_REQUEST)

        // Check whether the current location settings satisfy the request.
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener {
            // All location settings are satisfied.
            onEnabled.invoke()
        }

        task.addOnFailureListener { exception ->
            // Settings can be fixed by the user through the resolution intent.
            if (exception is ResolvableApiException) {
                try {
                    onDisabled(
                        IntentSenderRequest.Builder(exception.resolution)
                            .build()
                    )
                } catch (e: Exception) {
                    // An exception from building or launching the resolution request is only
                    // logged, so the location is not fetched.
                    Timber.d("An error occurred fetching location Setting")
                }
            }
        }
    }

    /**
     * The web view opens only when the instance's link is a valid URL. Otherwise the banner click
     * does nothing.
     */
    private fun openBannerLink() {
        instanceDataRepository.getInstanceData().observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if (URLUtil.isValidUrl(data.ourServiceLink)) {
                    screenNavigator.goToWebView(
                        WebViewInitObject(null, Uri.parse(data.ourServiceLink), R.string.nav_our_service)
                    )
                }
            }, {
                Timber.e(it)
            })
    }

    /**
     * On the IO dispatcher it awaits one GPS fix and publishes the new camera state to the view
     * model. It then moves the camera on the main thread. Example: a failure during a zoom-15
     * request waits RETRY_DELAY_MS, then calls fetchLocation(true, 15), so the retry jumps to zoom
     * 15 without animation.
     */
    private fun fetchLocation(
        noAnimate: Boolean = false,
        zoomLevel: Float = DEFAULT_ZOOM
    ) {
        launchIO {
            try {
                val locationResult = defaultGpsProvider.getLocation().await()
                Timber.d("Location fetched: $locationResult")
                val currentLatLng = LatLng(locationResult.latitude, locationResult.longitude)
                val newCps = newCameraPositionState(currentLatLng, zoomLevel)
                // The view model receives the state before the visible camera moves.
                locationsViewModel.cameraPositionUpdated().accept(newCps)

                // Compose camera state is changed and animated on the main thread.
                withContext(Dispatchers.Main) {
                    if (noAnimate) {
                        cameraPositionState?.position = newCps.position
                    } else {
                        cameraPositionState?.animate(
                            CameraUpdateFactory.newLatLngZoom(currentLatLng, newCps.position.zoom)
                        )
                    }
                }
            } catch (ex: Exception) {
                // A failed fetch calls itself again after a pause. A retry then moves the camera
                // without animation, while keeping the requested zoom.
                Timber.e(ex, "Error fetching location. Retrying...")
                // Retry on error
                delay(RETRY_DELAY_MS)
                fetchLocation(true, zoomLevel)
            }
        }
    }

    /**
     * The zoom is newZoom or else the current zoom, and the bearing and tilt come from the current
     * camera. Example: if the camera is at zoom 12 with bearing 30, target T with no zoom gives T,
     * zoom 12, bearing 30. With no camera state, the base is DEFAULT_ZOOM with the builder's
     * default bearing and tilt.
     */
    private fun newCameraPositionState(
        newTarget: LatLng,
        newZoom: Float? = null
    ): CameraPositionState {
        val oldPos = cameraPositionState?.position ?: CameraPosition.builder()
            .target(newTarget)
            .zoom(DEFAULT_ZOOM)
            .build()
        val pos = CameraPosition.Builder()
            .target(newTarget)
            .zoom(newZoom ?: oldPos.zoom)
            .bearing(oldPos.bearing)
            .tilt(oldPos.tilt)
            .build()
        return CameraPositionState(pos)
    }

    /**
     * Filters run in order: distance from the last processed center, region similarity, then the
     * 500 ms throttle. Example: at zoom 13 the threshold is 1,000 m, so a center 800 m from the
     * last processed one is skipped.
     */
    private fun onMapMoved(
        center: LatLng,
        mapRegion: VisibleRegion
    ) {
        // Any map movement ends the returning-from-search state, so later permission or camera
        // effects may fetch a GPS fix again.
        locationsViewModel.returningFromSearchUpdated().accept(false)
        val zoom = cameraPositionState?.position?.zoom ?: DEFAULT_ZOOM
        val minimumDistanceThreshold = getMinimumDistanceThreshold(zoom)

        val lastCenter = lastProcessedVisibleRegion?.latLngBounds?.center
        if (lastCenter != null && computeDistanceBetween(
                lastCenter,
                center
            ) < minimumDistanceThreshold) {
            return
        }

        // Skip processing if region hasn't changed significantly
        if (lastProcessedVisibleRegion?.areSimilarRegions(mapRegion) == true) {
            return
        }

        // Time-based throttling - prevent processing too frequently
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastMapMoveTime < mapMoveThrottleTime) {
            return
        }

        // Update tracking variables
        lastMapMoveTime = currentTime
        // Updated only when a request actually goes out. Skipped moves are therefore measured
        // against the last processed region, and small drags add up until one passes the
        // threshold.
        lastProcessedVisibleRegion = mapRegion

        // Process locations
        launchMain {
            // A failed Result is dropped here, since updateLocations has already logged it.
            updateLocations(center, mapRegion).onSuccess {
                locationsViewModel.processLocations().accept(it)
            }
        }
    }

    /**
     * Width is the diagonal distance between the northeast and southwest corners, in meters.
     * Example: with a width of 10,000 m, centers 400 m apart (under 500) and another width of
     * 10,800 m (a difference of 800, under 1,000) count as similar.
     */
    private fun VisibleRegion.areSimilarRegions(other: VisibleRegion): Boolean {
        // Compare center points and bounds to determine if regions are similar
        val centerDistance =
            computeDistanceBetween(latLngBounds.center, other.latLngBounds.center)
        val currentWidth = computeDistanceBetween(
            latLngBounds.northeast,
            latLngBounds.southwest
        )
        val otherWidth = computeDistanceBetween(
            other.latLngBounds.northeast,
            other.latLngBounds.southwest
        )

        // If centers are very close and sizes are similar, consider regions similar
        return centerDistance < 0.05 * currentWidth &&
                abs(currentWidth - otherWidth) < 0.10 * currentWidth
    }
    // Function to determine minimum distance threshold based on zoom level
    private fun getMinimumDistanceThreshold(zoomLevel: Float): Double {
        // Thresholds are in meters, and each bound is exclusive. Zoom 13.9 gives 1,000 m, while
        // 14.0 falls to the next row and gives 500 m.
        return when {
            zoomLevel < 4 -> 50_000.0 // Very zoomed out - large area
            zoomLevel < 6 -> 20_000.0
            zoomLevel < 8 -> 10_000.0
            zoomLevel < 10 -> 5_000.0
            zoomLevel < 12 -> 2_000.0
            zoomLevel < 14 -> 1_000.0
            zoomLevel < 16 -> 500.0
            else -> 250.0 // Very zoomed in - small area
        }
    }

    /**
     * coroutineScope makes any child work started by the LocationsUpdate call finish, or fail,
     * before this returns. Any exception is caught and turned into Result.failure. Both arguments
     * default to null for the unfiltered startup load.
     */
    internal suspend fun updateLocations(
        location: LatLng? = null,
        visibleRegion: VisibleRegion? = null
    ): Result<List<Location>> {
        return try {
            coroutineScope {
                LocationsUpdate(location, this@HomeController, visibleRegion)(this)
            }
        } catch (e: Exception) {
            Timber.e("Error getting locations", e)
            Result.failure(e)
        }
    }

    /**
     * Hands the camera to the view model before the view is torn down, so the camera stream
     * collected in ComposeContent can restore it when the view is rebuilt.
     */
    override fun onDestroyView(view: View) {
        cameraPositionState?.let {
            locationsViewModel.cameraPositionUpdated().accept(it)
        }
        super.onDestroyView(view)
    }

    /**
     * A null target returns without change. The zoom is 15 when the flag is true, else 10. Only
     * the view model is updated here; cameraPositionState is not written directly.
     */
    suspend fun updateDefaultLocation(latLng: LatLng? = null, locationPermissionState: Boolean) {
        coroutineScope {
            val target = latLng ?: return@coroutineScope
            val zoom = if (locationPermissionState) DEFAULT_USER_ZOOM else DEFAULT_ZOOM
            locationsViewModel.cameraPositionUpdated().accept(newCameraPositionState(target, zoom))
        }
    }

    companion object {
        /**
         * A single-update, high-accuracy request. Here it serves only to ask the settings client
         * whether device location settings satisfy it.
         */
        val LOCATION_REQUEST: LocationRequest = LocationRequest().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 10_000 // 10 seconds in milliseconds
            maxWaitTime = 20_000 // 20 seconds in milliseconds
            numUpdates = 1
            fastestInterval = 5_000 // 5 seconds in milliseconds
        }
        /**
         * The wider zoom for the startup fix, the default-location fallback and any camera built
         * with no state yet. DEFAULT_USER_ZOOM is the closer zoom used after an explicit user
         * action or search.
         */
        val DEFAULT_ZOOM = 10f
        val DEFAULT_USER_ZOOM = 15f
        /** The pause before a failed locations or GPS fetch is tried again. */
        const val RETRY_DELAY_MS = 5_000L
    }
}
