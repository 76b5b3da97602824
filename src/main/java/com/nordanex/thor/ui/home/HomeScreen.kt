/*
 * Builds the home screen: a gradient column with a header logo and a Google map with rounded top
 * corners, followed by a full-size column of floating buttons, one overlay per non-null charging
 * session, an optional banner and a card for the selected location. Map setup, clustering and
 * camera reactions are handed to homeScreenMapEffect, homeScreenCameraEffect and
 * homeScreenMyLocationEffect. They receive mutable state holders created here (cluster manager,
 * init flag, current threshold, selected location), so what they write shows up in this
 * composition. CurrentChargingOverlay runs its own one-second clock so the elapsed time, formatted
 * by formatDuration, stays live. The preview functions wrap preview content in PreviewSurface.
 */
package com.nordanex.thor.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordanex.thor.R
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.ui.shared.blocks.NordanexText
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.ui.shared.theme.AppTypography
import com.nordanex.thor.ui.shared.theme.PreviewSurface
import com.nordanex.thor.ui.shared.theme.PreviewThemes
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapEffect
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import kotlinx.coroutines.delay
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

/**
 * Every user action is passed out through a callback. The only state owned here is map settings,
 * the selected location and the holders shared with the map helpers, so the caller decides what
 * each click, camera move or location list means.
 */
@Composable
fun HomeScreen(
    sessions: List<CurrentChargingSession?>,
    onlineDataService: OnlineDataService?,
    clusteringThreshold: Int,
    onFiltersClick: () -> Unit,
    onSearchClick: () -> Unit,
    onCustomFabClick: () -> Unit,
    onMyLocationClick: () -> Unit,
    onCurrentSessionClick: (CurrentChargingSession) -> Unit,
    cameraPositionState: CameraPositionState,
    locations: List<Location>?,
    onLocationClick: (Location) -> Unit,
    isLocationPermissionGranted: Boolean,
    onMapMoved: (LatLng, VisibleRegion) -> Unit,
    bannerShown: Boolean,
    onBannerClick: () -> Unit,
    onBannerClosedClick: () -> Unit,
    showBottomSheetWithLocations: (List<Location>) -> Unit,
    localisationService: LocalisationService
) {

    // Remember map properties and settings
    val uiSettings = remember {
        // Remembered without keys, so it is built once. The map's own my-location and zoom buttons
        // are turned off, and this screen draws its own location button below.
        mutableStateOf(
            MapUiSettings(
                myLocationButtonEnabled = false,
                zoomControlsEnabled = false,
            )
        )
    }

    // Keyed on the permission flag, so granting permission later rebuilds the properties and turns
    // the my-location layer on. Without the key, the value from the first composition would stay.
    val mapProperties = remember(isLocationPermissionGranted) {
        mutableStateOf(
            MapProperties(
                isMyLocationEnabled = isLocationPermissionGranted,
                mapType = MapType.NORMAL,
            )
        )
    }

    // Currently selected location
    val selectedLocation = remember { mutableStateOf<Location?>(null) }

    // Set background gradient
    val gradient = Brush.verticalGradient(
        0f to AppColor.brandingGradientBTop,
        0.1f to AppColor.brandingGradientBBottom,
        1f to AppColor.brandingGradientBBottom
    )

    // The gradient goes from the top colour to the bottom colour within the first 10% of the
    // height and then stays flat, so only a thin band under the logo shows the blend.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(gradient),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The logo gets 60% of the width and a 60dp height, and ContentScale.Fit scales the
        // drawable to fit inside that box without cropping.
        Image(
            painter = painterResource(id = R.drawable.logo_header),
            contentDescription = "App Logo",
            modifier = Modifier
                .fillMaxWidth(0.6f)  // 60% of available width
                .padding(top = 20.dp)
                .height(60.dp),
            contentScale = ContentScale.Fit
        )

        // Map with rounded top corners
        Box(contentAlignment = Alignment.TopStart) {
            // The shadow is drawn with clip = false before the clip, so it falls outside the
            // rounded shape. The clip that follows then cuts the map tiles to the same 30dp top
            // corners.
            GoogleMap(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxSize()
                    .shadow(
                        elevation = 10.dp,
                        shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp),
                        clip = false,
                    )
                    .clip(shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
                    .background(color = AppColor.backgroundPrimary),
                cameraPositionState = cameraPositionState,
                properties = mapProperties.value,
                uiSettings = uiSettings.value,

                ) {
                // The context is read here, in composable scope, because the MapEffect block below
                // is not composable and cannot read CompositionLocals itself.
                val context = LocalContext.current

                // Remember the cluster manager state once
                val clusterManager = remember { mutableStateOf<ClusterManager<Location>?>(null) }
                // This flag is shared between the map effect and the my-location effect, which
                // lets the one-time location effect learn when map setup has happened.
                val isMapInitialized = remember { mutableStateOf(false) }
                // Seeded with the first threshold and remembered without a key, so it does not
                // follow later threshold changes by itself. It is passed beside the new
                // clusteringThreshold, and homeScreenMapEffect can compare the two.
                val currentClusterThreshold = remember { mutableIntStateOf(clusteringThreshold) }

                // Re-run map setup when locations or the threshold change
                MapEffect(locations, clusteringThreshold) { map ->
                    homeScreenMapEffect(
                        map,
                        context,
                        clusteringThreshold,
                        sessions,
                        clusterManager,
                        onlineDataService,
                        onCurrentSessionClick,
                        selectedLocation,
                        showBottomSheetWithLocations,
                        currentClusterThreshold,
                        locations,
                        onMapMoved,
                        isMapInitialized
                    )
                }

                // Keyed on isMoving, so the helper runs again each time the camera starts or stops
                // moving, and the previous run is cancelled first.
                LaunchedEffect(cameraPositionState.isMoving) {
                    homeScreenCameraEffect(cameraPositionState, clusterManager)
                }

                // The Unit key means this runs once when the map content enters composition and is
                // not restarted by recompositions.
                LaunchedEffect(Unit) {
                    homeScreenMyLocationEffect(isMapInitialized)
                }
            }

            // Add a fading effect at the bottom
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .height(5.dp)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent, // Fully transparent at the top
                                Color.Black.copy(alpha = 0.2f),
                            )
                        )
                    )
            )
        }
    }
    // Button overlays
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 100.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.End
    ) {
        // Spacer to push the FAB to the right
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The weighted spacer takes all spare width in the row, which pushes the search and
            // filter buttons to the end edge.
            Spacer(modifier = Modifier.weight(1f))
            FloatingActionButton(
                onClick = { onSearchClick() },
                modifier = Modifier.size(52.dp),
                shape = CircleShape,
                containerColor = AppColor.backgroundPrimary, // Set FAB background color
                contentColor =  AppColor.backgroundPrimary // Set icon color
            ) { searchIcon() }

            // The fixed 16dp gap between the two buttons sits inside the same 20dp horizontal row
            // padding used by the column buttons below.
            Spacer(modifier = Modifier.width(16.dp))

            FloatingActionButton(
                onClick = { onFiltersClick() },
                modifier = Modifier.size(52.dp),
                shape = CircleShape,
                containerColor = AppColor.backgroundPrimary, // Set FAB background color
                contentColor =  AppColor.backgroundPrimary // Set icon color
            ) { filterIcon() }
        }

        // This weighted spacer takes the free height between the top row and the lower buttons,
        // pinning the rest of the column to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        // The offset moves the drawn button 20dp left without changing its layout slot, lining it
        // up with the 20dp padding of the top row.
        FloatingActionButton(
            onClick = { onCustomFabClick() },
            modifier = Modifier
                .size(52.dp)
                .offset(x = (-20).dp, y = 0.dp),
            shape = CircleShape,
            containerColor = AppColor.backgroundPrimary, // Set FAB background color
            contentColor =  AppColor.backgroundPrimary // Set icon color
        ) {
            // The button only hosts the icon, and what the click opens is left to
            // onCustomFabClick.
            listOrFavouritesIcon()
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Its layout and offset match the button above, so the two stack in one vertical line with
        // a 16dp gap.
        FloatingActionButton(
            onClick = { onMyLocationClick() },
            modifier = Modifier
                .size(52.dp)
                .offset(x = (-20).dp, y = 0.dp),
            shape = CircleShape,
            containerColor = AppColor.backgroundPrimary, // Set FAB background color
            contentColor = AppColor.backgroundPrimary // Set icon color
        ) {
            locationIcon()
        }

        // Add spacing between buttons
        for (session in sessions) {

            // Null entries are skipped, so they take no space. Each non-null session adds a 16dp
            // gap and its own overlay button.
            if (session != null) {
                Spacer(modifier = Modifier.height(16.dp)) // Adjust spacing between buttons

                Row(
                    modifier = Modifier
                        .padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // The whole overlay acts as the button, and a click reports the session it was
                    // built for.
                    FloatingActionButton(
                        onClick = { onCurrentSessionClick(session) },
                    ) {
                        CurrentChargingOverlay(session, localisationService = localisationService)
                    }
                }
            }

        }

        // The check is on the list being empty, not on what it holds. A list of only nulls draws
        // no session overlays and also shows no banner.
        if (sessions.isEmpty() && bannerShown) {
            Spacer(modifier = Modifier.height(16.dp))

            Banner(onBannerClick = onBannerClick, onBannerClosedClick = onBannerClosedClick)
        }

        // With a selection, a 42dp gap leaves room for the card's button, which CurrentLocation
        // draws 43.5dp above its row. With no selection, only a 16dp bottom margin is added.
        selectedLocation.value?.let { location ->

            // Add spacing between buttons
            Spacer(modifier = Modifier.height(42.dp))

            CurrentLocation(location, onLocationClick)

        } ?: run {

            // Add spacing between buttons
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Shows one session as a row of pin icon, elapsed time, energy and power, with an arrow. Four
 * equally weighted spacers share the free width evenly between the parts.
 */
@Composable
fun CurrentChargingOverlay(session: CurrentChargingSession, localisationService: LocalisationService) {

    // Holds the clock that the elapsed-time label is measured against. Each write triggers a
    // recomposition of this overlay.
    var currentTime by remember { mutableStateOf(ZonedDateTime.now()) }

    // Update time every second
    LaunchedEffect(Unit) {
        // The loop has no exit of its own. It stops when the overlay leaves composition and the
        // LaunchedEffect coroutine is cancelled.
        while (true) {
            currentTime = ZonedDateTime.now()
            delay(1000) // Update every second
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColor.backgroundPrimary)
            .height(68.dp)
            .clip(RoundedCornerShape(30.dp))
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(
                id = R.drawable.ic_map_pin_current_charging
            ),
            contentDescription = null, // Decorative image
            modifier = Modifier.size(48.dp) // Adjust size as needed
        )

        Spacer(modifier = Modifier.weight(1f))

        // **Duration**
        Column(
            modifier = Modifier.padding(horizontal = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // A "/" shows only when both timestamps are missing. If either one exists, a running
            // time is shown.
            val duration: String = if(session.chargingFrom == null && session.connectedFrom == null) {
                "/"
            } else {
                // The charging start wins over the connection start. For example, with
                // chargingFrom at 10:00:00 and currentTime at 11:05:09, the label reads "1:05:09".
                val initTime = session.chargingFrom ?: session.connectedFrom
                val duration = Duration.between(initTime, currentTime)
                formatDuration(duration)
            }

            NordanexText(
                text = duration,
                style = AppTypography.roboto_text_2_bold,
            )
            NordanexText(
                text = localisationService.getLocalizedText(R.string.duration),
                style = AppTypography.roboto_text_3_regular,
                color = AppColor.textMainSecondary,
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        // **Energy Consumed**
        Column(
            modifier = Modifier.padding(horizontal = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            NordanexText(
                text = if (session.energyConsumed == null) "-" else {
                    // String.format without a Locale uses the device default, so 12.345 shows as
                    // "12.3 kWh" or "12,3 kWh" depending on the locale. A null value shows "-".
                    String.format("%.1f kWh", session.energyConsumed)
                },
                style = AppTypography.roboto_text_2_bold,
            )
            NordanexText(
                text = localisationService.getLocalizedText(R.string.energy_consumed),
                style = AppTypography.roboto_text_3_regular,
                color = AppColor.textMainSecondary,
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        // **Power**
        Column(
            modifier = Modifier.padding(horizontal = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            NordanexText(
                text = if (session.power == null) "-" else {
                    // Same rule as the energy value: one decimal, a locale-dependent separator,
                    // and "-" when power is null.
                    String.format("%.1f kW", session.power)
                },
                style = AppTypography.roboto_text_2_bold,
            )
            NordanexText(
                text = localisationService.getLocalizedText(R.string.power),
                style = AppTypography.roboto_text_3_regular,
                color = AppColor.textMainSecondary,
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        // **Arrow Icon**
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = "Arrow Right",
            modifier = Modifier.size(20.dp),
            tint = AppColor.textMainPrimary
        )
    }
}

/**
 * A 90dp card with the location name and address on the left and a round go-to button. The
 * button's negative offset lifts it above the card's top edge.
 */
@Composable
fun CurrentLocation(location: Location, onLocationClick: (Location) -> Unit) {

    Row(
        Modifier
            .fillMaxWidth()
            .height(90.dp)
            .background(AppColor.backgroundPrimary),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // The column fills the row height and aligns to the top, so short text stays under the
        // 10dp top padding instead of being centred.
        Column(
            Modifier
                .fillMaxHeight()
                .padding(start = 16.dp, top = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The name has no line limit, so a long name can wrap. Both texts take 79% of the
            // width, which leaves the rest for the button.
            NordanexText(text = location.name,
                style = AppTypography.roboto_text_2_bold,
                modifier = Modifier.fillMaxWidth(0.79f).wrapContentHeight())

            // The address is capped at two lines and ends in an ellipsis when it overflows.
            NordanexText(text = location.address.simplified,
                style = AppTypography.roboto_text_2_regular,
                modifier = Modifier.fillMaxWidth(0.79f).wrapContentHeight(),
                color = AppColor.textMainSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2)
        }

        // aspectRatio(1f) after the fixed size keeps the button square. The -43.5dp offset moves
        // only where it is drawn, not the row's layout.
        FloatingActionButton(
            onClick = { onLocationClick(location) },
            modifier = Modifier
                .size(52.dp)
                .aspectRatio(1f)
                .offset(y = (-43.5).dp),
            shape = CircleShape,
            containerColor = AppColor.brandingPrimary, // Set FAB background color
            contentColor =  Color.Black // Set icon color
        ) { goToLocationIcon() }
    }
}

/**
 * The default empty lambdas let previews and callers leave out either action.
 */
@Composable
fun Banner(
    onBannerClick: () -> Unit = {},
    onBannerClosedClick: () -> Unit = {},
) {

    // Shadow and background come before clickable, so the whole rounded surface reacts to taps.
    // The 10dp padding comes last and only insets the content.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 15.dp)
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(15.dp)
            )
            .background(
                color = AppColor.backgroundPrimary,
                shape = RoundedCornerShape(15.dp)
            )
            .clickable{ onBannerClick() }
            .height(47.dp)
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        // The weighted inner row takes all width except the close icon's, and wrapContentWidth
        // centres the icon and text within that space.
        Row (
            modifier = Modifier
                .weight(1f)
                .wrapContentWidth(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(
                    id = R.drawable.banner_icon
                ),
                contentDescription = null, // Decorative image
            )
            Spacer(modifier =  Modifier.width(8.dp))
            NordanexText(
                text = stringResource(R.string.banner_name),
                style = AppTypography.roboto_large_3_regular,
                color = AppColor.textMainSecondary,
            )
        }


        // The close icon has its own clickable. A tap on it is handled by this inner handler and
        // not by the banner's onBannerClick.
        Image(
            painter = painterResource(id = R.drawable.ic_close_banner),
            modifier = Modifier
                .clickable{ onBannerClosedClick() },
            contentDescription = null,
            colorFilter = ColorFilter.tint(AppColor.textMainSecondary)
        )

    }
}

/**
 * Each preview wraps its preview content in PreviewSurface, which is used for every preview in
 * this file.
 */
@PreviewThemes
@Composable
fun HomeScreenPreview() {
    PreviewSurface { homeScreenPreviewContent() }
}

@PreviewThemes
@Composable
fun CurrentChargingOverlayPreview() {
    PreviewSurface { currentChargingOverlayPreviewContent() }
}

@PreviewThemes
@Composable
fun CurrentLocationPreview() {
    PreviewSurface { currentLocationPreviewContent() }
}

@PreviewThemes
@Composable
fun BannerPreview() {
    PreviewSurface { bannerPreviewContent() }
}

/**
 * Hours are not wrapped into days, so 26 hours gives "26:00:00". For example, 3,725 s gives 1
 * hour, 62 % 60 = 2 minutes and 3,725 % 60 = 5 seconds, which is "1:02:05".
 */
fun formatDuration(duration: Duration): String {
    // Extract hours, minutes, and seconds
    val hours = duration.toHours()
    // Taking the remainder of the minute and second counts drops what the larger units already
    // show. A negative duration keeps its sign in each part, so -90 s formats as "0:-1:-30".
    val minutes = duration.toMinutes() % 60
    val seconds = duration.seconds % 60

    // Format as H:mm:ss
    return String.format("%d:%02d:%02d", hours, minutes, seconds)
}
