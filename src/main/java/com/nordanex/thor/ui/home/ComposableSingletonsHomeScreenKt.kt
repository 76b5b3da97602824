/*
 * Holds nine composable lambdas for the home screen, each created once in a singleton object so
 * callers reuse the same instance. Five of them draw the search, filter, list or favourites,
 * location and go-to-location icons. The third decides between list and favourites by looking up
 * the current navigation items. The other four render HomeScreen, CurrentChargingOverlay,
 * CurrentLocation and Banner with fixed sample values and empty callbacks. Each lambda first
 * checks the changed flags and the composer, and when the masked flags equal 2 while the composer
 * is skipping, it jumps to the group end instead of drawing.
 */
package com.nordanex.thor.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.nordanex.thor.R
import com.nordanex.thor.model.Access
import com.nordanex.thor.model.Address
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.ChargingTypeEnum
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.model.enums.ChargerType
import com.nordanex.thor.model.enums.LocationStatus
import com.nordanex.thor.ui.shared.helper.PreviewLocalisationService
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.util.extensions.setTagAndId

import com.google.maps.android.compose.rememberCameraPositionState

import org.threeten.bp.Clock
import org.threeten.bp.ZonedDateTime

internal object ComposableSingletonsHomeScreenKt {
    /**
     * The search icon is the only one here sized at 23 dp, and its tag and id come from the plain
     * string "Search".
     */
    @JvmField
    internal val lambda1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        490188972, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) == 2 && composer.skipping) {
                // This branch is reached only when the masked flags equal 2 and the composer is
                // skipping, so the last emitted icon stays unchanged.
                composer.skipToGroupEnd()
            } else {
                Icon(
                    painterResource(R.drawable.ic_search_v2),
                    "Search",
                    Modifier
                        .size(23.dp)
                        .setTagAndId("Search"),
                    AppColor.textMainSecondary
                )
            }
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * The filter icon is 30 dp and is tagged with the same string as its content description.
     */
    @JvmField
    internal val lambda2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1489117667, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                Icon(
                    painterResource(R.drawable.ic_filter_v2),
                    "Filter",
                    Modifier
                        .size(30.dp)
                        .setTagAndId("Filter"),
                    AppColor.textMainSecondary
                )
            }
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * getNavItems is evaluated on every composition that is not skipped, so the choice of icon
     * follows whatever those items hold at that moment.
     */
    @JvmField
    internal val lambda3: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -2109427512, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // When favourites is already a nav item, this slot shows the list icon instead
                var items = getNavItems().firstOrNull { navItem ->
                    navItem.navRoute == HomeNavRoutes.FAVOURITES
                }

                // A null result, which firstOrNull also gives when getNavItems returns an empty
                // list, falls through to the favourites icon.
                if (items != null) {
                    Icon(
                        painterResource(R.drawable.ic_main_list),
                        "List",
                        Modifier
                            .size(30.dp)
                            .setTagAndId("List"),
                        AppColor.textMainSecondary
                    )
                } else {
                    // If none of the items has the FAVOURITES route, this outlined heart is drawn
                    // with the tag and description "Favourites".
                    Icon(
                        Icons.Default.FavoriteBorder,
                        "Favourites",
                        Modifier
                            .size(30.dp)
                            .setTagAndId("Favourites"),
                        AppColor.textMainSecondary
                    )
                }
            }
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * The location icon is 30 dp and is tagged and described as "Location".
     */
    @JvmField
    internal val lambda4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -136897985, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                Icon(
                    painterResource(R.drawable.ic_location_v2),
                    "Location",
                    Modifier
                        .size(30.dp)
                        .setTagAndId("Location"),
                    AppColor.textMainSecondary
                )
            }
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * The go-to-location arrow is the only icon here tinted with the branding contrast colour
     * instead of the secondary text colour, and it is set without setTagAndId.
     */
    @JvmField
    internal val lambda5: Function2<Composer, Int, Unit> = composableLambdaInstance(
        48432592, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                Icon(
                    painterResource(R.drawable.ic_up_arrow),
                    "Go to location",
                    Modifier.size(30.dp),
                    AppColor.brandingContrastPrimary
                )
            }
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Renders the whole HomeScreen with an empty list, null and 1 as its first arguments, no-op
     * callbacks, two false flags and a PreviewLocalisationService.
     */
    @JvmField
    internal val lambda6: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -855611218, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) != 2 || !composer.skipping) {
                // rememberCameraPositionState keeps the same camera state across recompositions of
                // this lambda, so HomeScreen receives a stable state object rather than a new one
                // each time.
                val cameraPositionState = rememberCameraPositionState()
                HomeScreen(
                    emptyList(),
                    null,
                    1,
                    {},
                    {},
                    {},
                    {},
                    {},
                    cameraPositionState,
                    null,
                    {},
                    false,
                    { _, _ -> },
                    false,
                    {},
                    {},
                    {},
                    PreviewLocalisationService()
                )
            } else {
                composer.skipToGroupEnd()
            }
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Renders CurrentChargingOverlay with a hand-built session whose times are computed from the
     * current UTC clock.
     */
    @JvmField
    internal val lambda7: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -326105965, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The times are relative to now. With now at 12:00 UTC, departure is 13:00 and the
                // disconnect window runs from 09:00 to 10:00. Each now() call reads the clock
                // separately.
                val session = CurrentChargingSession(
                    cpoLogo = null,
                    batteryPercentage = 22.5f,
                    batteryKw = 75.0f,
                    backgroundImageResId = 123456,
                    locationName = "Test Charging Location Name",
                    transactionId = 789012,
                    evseUid = "EVSE123",
                    connectorId = 456789,
                    locationId = 345678,
                    currentChargingLevel = 1,
                    kwhCharged = 50.0f,
                    plannedDepartureTime = ZonedDateTime.now(Clock.systemUTC()).plusHours(1),
                    disconnectTimeFrom = ZonedDateTime.now(Clock.systemUTC()).minusHours(3),
                    disconnectTimeTo = ZonedDateTime.now(Clock.systemUTC()).minusHours(2),
                    chargingType = ChargingTypeEnum.AC,
                    hasLimitedDeparture = true,
                    sessionId = 987654
                )

                // A new session is built on every composition that is not skipped, so its times
                // move with the clock.
                CurrentChargingOverlay(session,PreviewLocalisationService())
            }
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Renders CurrentLocation for a fixed AVAILABLE location of type LOCAL.
     */
    @JvmField
    internal val lambda8: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1784262783, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) != 2 || !composer.skipping) {
                // Address and Access are built from positional arguments, and Access gets 20.0
                // twice plus an empty string.
                val location = Location(
                    id = 12,
                    name = "Test Charging Location Name",
                    uid = "999999",
                    address = Address(
                        "City",
                        "9999",
                        "Street",
                        "9999",
                    ),
                    access = Access(
                        20.0,
                        20.0,
                        "",
                    ),
                    status = LocationStatus.AVAILABLE, 20,
                    type = ChargerType.LOCAL,
                )
                // The second argument is an empty lambda, so nothing happens when CurrentLocation
                // invokes it.
                CurrentLocation(location, {})
            } else {
                composer.skipToGroupEnd()
            }
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Renders Banner with no arguments, behind the same skip check as the other lambdas.
     */
    @JvmField
    internal val lambda9: Function2<Composer, Int, Unit> = composableLambdaInstance(
        587935117, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                Banner()
            }
        }
    ) as Function2<Composer, Int, Unit>
}
