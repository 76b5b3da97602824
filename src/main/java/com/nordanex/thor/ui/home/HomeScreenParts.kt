/*
 * Holds the pieces HomeScreen calls. The three effect functions each build a step object from
 * their arguments and run it in the calling coroutine scope: map setup when the map is ready,
 * handling of camera idle, and a step given the isMapInitialized flag. The icon composables draw
 * the search, filter, list-or-favourites, location and go-to-location buttons. The preview
 * contents render HomeScreen and its parts from one fixed location and one session.
 */
package com.nordanex.thor.ui.home

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.rememberCameraPositionState
import com.nordanex.thor.R
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.model.Access
import com.nordanex.thor.model.Address
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.model.enums.ChargerType
import com.nordanex.thor.model.enums.LocationStatus
import com.nordanex.thor.ui.shared.helper.PreviewLocalisationService
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.util.extensions.setTagAndId
import kotlinx.coroutines.CoroutineScope
import org.threeten.bp.ZonedDateTime

// The effects and the slot contents HomeScreen calls; their bodies are those of the compiled singletons
// (ComposableSingletonsHomeScreenKt) and of the classes that hold each step.

/** Sets the map up once it is ready: clusters, pins, clicks and the camera-idle reports (HomeScreenMapReady). */
fun CoroutineScope.homeScreenMapEffect(
    map: GoogleMap, context: Context, clusteringThreshold: Int, sessions: List<CurrentChargingSession?>,
    clusterManager: MutableState<ClusterManager<Location>?>, onlineDataService: OnlineDataService?,
    onCurrentSessionClick: (CurrentChargingSession) -> Unit, selectedLocation: MutableState<Location?>,
    showBottomSheetWithLocations: (List<Location>) -> Unit, currentClusterThreshold: MutableIntState,
    locations: List<Location>?, onMapMoved: (LatLng, VisibleRegion) -> Unit, isMapInitialized: MutableState<Boolean>
) = HomeScreenMapReady(context, clusteringThreshold, sessions.filterNotNull(), clusterManager, onlineDataService!!,
    onCurrentSessionClick, selectedLocation, showBottomSheetWithLocations, currentClusterThreshold, locations, onMapMoved,
    isMapInitialized)(this, map)

/**
 * Passes the cluster manager's holder rather than its value, so the step can see a manager set
 * after this call.
 */
suspend fun CoroutineScope.homeScreenCameraEffect(
    cameraPositionState: CameraPositionState,
    clusterManager: MutableState<ClusterManager<Location>?>
) = HomeScreenCameraIdle(cameraPositionState, clusterManager)(this)

/**
 * Receives the same kind of isMapInitialized holder that homeScreenMapEffect takes, and runs
 * HomeScreenMapInitDelay with it in this scope.
 */
suspend fun CoroutineScope.homeScreenMyLocationEffect(isMapInitialized: MutableState<Boolean>) =
    HomeScreenMapInitDelay(isMapInitialized)(this)

/**
 * The same text serves as the content description and as the tag given to setTagAndId. Search and
 * filter use 23 dp, while the other icons use 30 dp.
 */
@Composable
fun searchIcon() = Icon(painterResource(R.drawable.ic_search_v2), "Search",
    Modifier.size(23.dp).setTagAndId("Search"), AppColor.textMainSecondary)

@Composable
fun filterIcon() = Icon(painterResource(R.drawable.ic_filter_v2), "Filter",
    Modifier.size(23.dp).setTagAndId("Filter"), AppColor.textMainSecondary)

/** The list icon where favourites is a navigation item, else the favourites icon. */
@Composable
fun listOrFavouritesIcon() = if (getNavItems().any { it.navRoute == HomeNavRoutes.FAVOURITES }) {
    // Uses the same test on getNavItems as ScreenNavigator.goToPlus, so the list icon shows
    // exactly when that button opens LocationsListController.
    Icon(painterResource(R.drawable.ic_main_list), "List", Modifier.size(30.dp).setTagAndId("List"), AppColor.textMainSecondary)
} else {
    Icon(Icons.Default.FavoriteBorder, "Favourites", Modifier.size(30.dp).setTagAndId("Favourites"), AppColor.textMainSecondary)
}

@Composable
fun locationIcon() = Icon(painterResource(R.drawable.ic_location_v2), "Location",
    Modifier.size(30.dp).setTagAndId("Location"), AppColor.textMainSecondary)

/**
 * Unlike the other icons, it gets no tag and uses the contrast colour.
 */
@Composable
fun goToLocationIcon() = Icon(painterResource(R.drawable.ic_up_arrow), "Go to location", Modifier.size(30.dp),
    AppColor.brandingContrastPrimary)

/**
 * Shared by homeScreenPreviewContent and currentLocationPreviewContent; its values go positionally
 * into Location's constructor.
 */
private val previewLocation = Location(12, "Charging park", "999999", Address("City", "10000", "Street", "1"),
    Access(45.81, 15.98), LocationStatus.AVAILABLE, 20, ChargerType.LOCAL)

/**
 * chargingFrom is set 42 minutes before the moment this value is created.
 */
private val previewSession = CurrentChargingSession(sessionId = 1, energyConsumed = 12.5f, power = 11f,
    chargingFrom = ZonedDateTime.now().minusMinutes(42))

/**
 * The arguments are positional, so they must follow HomeScreen's parameter order. Every callback
 * does nothing, and the single session and location come from the values above.
 */
@Composable
fun homeScreenPreviewContent() = HomeScreen(listOf(previewSession), null, 1, {}, {}, {}, {}, {}, rememberCameraPositionState(),
    listOf(previewLocation), {}, false, { _, _ -> }, true, {}, {}, {}, PreviewLocalisationService())

@Composable
fun currentChargingOverlayPreviewContent() = CurrentChargingOverlay(previewSession, PreviewLocalisationService())

@Composable
fun currentLocationPreviewContent() = CurrentLocation(previewLocation) {}

@Composable
fun bannerPreviewContent() = Banner()
