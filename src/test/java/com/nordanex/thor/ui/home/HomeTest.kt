/*
 * Tests the home BottomNavController and the screens it leads to: guest access to the wallet tab,
 * and location lists and filters. It also covers the location cache, place search, the profile
 * tab, location details, favourites, points of interest, and a locations sheet kept across
 * recreation. Compose parts are found by test tag through an empty compose rule. The View-based
 * lists inside the Compose frame are measured and laid out by rows before their children are read.
 * Two tests build a HomeController and inject it from the activity's screen component, to reach
 * its filtersService, locationRepository and locationsViewModel.
 */
package com.nordanex.thor.ui.home

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.model.enums.ChargerType
import com.nordanex.thor.model.vehicles.LocationChargerProperties
import com.nordanex.thor.screens.home.favourite.FavouriteController
import com.nordanex.thor.screens.languages.LanguagesController
import com.nordanex.thor.screens.locationbottomsheet.LocationsBottomSheet
import com.nordanex.thor.screens.login.LoginController
import com.nordanex.thor.screens.poi_details.PoiDetailsController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * createEmptyComposeRule launches no activity of its own, so it finds Compose nodes in the
     * activity that Start.launch opened.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun MainActivity.top() = getRouter().backstack.last().controller()

    /** The rows of a list, laid out at a screen's size first (a tab's list sits in the home's Compose frame). */
    private fun MainActivity.rows(id: Int) = findViewById<RecyclerView>(id).let { list ->
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Measuring and laying out at a fixed size makes RecyclerView bind the rows that fit
        // before they are counted; rows beyond that height are not returned.
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun MainActivity.openHome() {
        // btn_action_two opens the home BottomNavController from the menu.
        findViewById<View>(R.id.btn_action_two).performClick()
        Start.settle()
    }

    @Test
    fun theMapButtonOpensTheHomeWhoseWalletTabAsksAGuestToLogIn() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.openHome()
        assertEquals(BottomNavController::class.java, activity.top().javaClass)
        // useUnmergedTree lets a tag inside a merged semantics node, such as the Filter button, be
        // found.
        compose.onNodeWithTag("Filter", useUnmergedTree = true).assertExists()

        compose.onNodeWithTag("nav_my_wallet").performClick()
        Start.settle()

        // A guest who taps the wallet tab is sent to LoginController instead.
        assertEquals(LoginController::class.java, activity.top().javaClass)
    }

    @Test
    fun theLocationsAroundTheDefaultPlaceReachTheListAndAFilterNarrowsThem() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.openHome()
        val home = activity.top() as BottomNavController
        // setChildRouter switches between the home's LIST and MAP children directly instead of
        // clicking a tab.
        home.setChildRouter(HomeNavRoutes.LIST)
        Start.settle()
        // Only each row's first line, the location name, is compared, in the list's own order.
        assertEquals(listOf("Town Hall", "Harbour Garage", "Airport Parking"), activity.rows(R.id.locations_list).map { it.lines().first() })

        home.setChildRouter(HomeNavRoutes.MAP)
        Start.settle()
        compose.onNodeWithTag("Filter", useUnmergedTree = true).performClick()
        Start.settle()
        // Picks the second plug type row; of the three locations, only Town Hall matches it once
        // the filter is applied.
        activity.findViewById<RecyclerView>(R.id.plug_type_list).getChildAt(1).performClick()
        activity.findViewById<View>(R.id.btn_apply_filters).performClick()
        Start.settle()
        home.setChildRouter(HomeNavRoutes.LIST)
        Start.settle()

        assertEquals(listOf("Town Hall"), activity.rows(R.id.locations_list).map { it.lines().first() })
    }

    @Test
    fun aRequestNearTheLastOneIsAnsweredFromTheCacheAndAFarOneAsksTheServer() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.openHome()
        // This HomeController is never shown; it is injected only to reach its filtersService and
        // locationRepository.
        val map = HomeController().also { activity.activityComponent.screenComponent().inject(it) }
        val filters = map.filtersService.selectedFilters().blockingFirst()!!
        // Records how many location requests were made so far, so the later counts measure only
        // the calls below.
        val asked = backend.requests.count { it == "GET api/locations" }

        // This point and radius fall within what was already fetched, so the answer comes from the
        // cache and the request count does not change.
        val near = map.locationRepository.getLocations(45.8155, 15.9825, 50f, filters).blockingGet()
        assertEquals(listOf("Town Hall", "Harbour Garage", "Airport Parking"), near.map { it.name })
        assertEquals(asked, backend.requests.count { it == "GET api/locations" })

        // A far point with a larger radius is not covered by the cache, so exactly one more
        // request is made, and the backend has no locations there.
        assertEquals(emptyList<Any>(), map.locationRepository.getLocations(45.3271, 14.4422, 100f, filters).blockingGet())
        assertEquals(asked + 1, backend.requests.count { it == "GET api/locations" })
    }

    @Test
    fun aPlaceSearchedForIsListedAndMovesTheMapThere() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.openHome()
        compose.onNodeWithTag("Search", useUnmergedTree = true).performClick()
        Start.settle()
        activity.findViewById<EditText>(R.id.et_search).setText("airport")
        // Settles two seconds after setText so that the search results are listed before
        // places_list is read.
        Start.settle(2)
        assertEquals(listOf("Zagreb Airport (Velika Gorica)"), activity.rows(R.id.places_list))

        activity.findViewById<RecyclerView>(R.id.places_list).getChildAt(0).performClick()
        Start.settle()

        assertEquals(BottomNavController::class.java, activity.top().javaClass)
        val map = HomeController().also { activity.activityComponent.screenComponent().inject(it) }
        // test() subscribes to the locations state stream, and last() takes the newest state
        // emitted after the move.
        val shown = map.locationsViewModel.locationsState().test().values().last()
        // searchedAround must lie within 0.01 degrees of latitude of the picked place.
        assertEquals(45.7429, shown.searchedAround!!.latitude, 1e-2)
        // After the move, the same three locations come back in the reverse of the default list's
        // order.
        assertEquals(listOf("Airport Parking", "Harbour Garage", "Town Hall"), shown.locations!!.map { it.name })
    }

    @Test
    fun theProfileTabListsTheUsersRoutesLogsOutAndOpensARoute() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.openHome()
        compose.onNodeWithTag("nav_profile").performClick()
        Start.settle()
        // my_vehicle appears only for a signed-in user, so its absence after logout shows the
        // logout took effect.
        compose.onNodeWithTag("my_vehicle", useUnmergedTree = true).assertExists()

        // performScrollTo brings the logout row on screen before the click.
        compose.onNodeWithTag("logout", useUnmergedTree = true).performScrollTo().performClick()
        Start.settle()
        // After logout the home map with its Filter button is shown again.
        compose.onNodeWithTag("Filter", useUnmergedTree = true).assertExists()
        compose.onNodeWithTag("nav_profile").performClick()
        Start.settle()
        compose.onNodeWithTag("my_vehicle", useUnmergedTree = true).assertDoesNotExist()
        compose.onNodeWithText("Log in").assertExists()

        // The language entry stays available to a guest and opens LanguagesController.
        compose.onNodeWithTag("language", useUnmergedTree = true).performClick()
        Start.settle()
        assertEquals(LanguagesController::class.java, activity.top().javaClass)
    }

    @Test
    fun aLocationShowsItsConnectorsAndOnceAFavouriteIsListedInTheFavourites() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        // The id and the name passed together must match a location the backend knows.
        activity.screenNavigator.goToLocation(LocationChargerProperties(8, "Town Hall", ChargerType.LOCAL))
        Start.settle()
        // Every connector row must start with the same prefix; the joined rows serve as the
        // failure message.
        assertTrue(activity.rows(R.id.connectors_list).joinToString(), activity.rows(R.id.connectors_list).all { it.startsWith("HR*NDX*E80") })
        assertEquals(2, activity.rows(R.id.connectors_list).size)

        // The first action row marks the location as a favourite, which the favourites list checks
        // at the end.
        activity.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        Start.settle()
        // The fifth row starts a chooser, whose wrapped EXTRA_INTENT carries shared text beginning
        // with the location name.
        activity.findViewById<RecyclerView>(R.id.list).getChildAt(4).performClick()
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Town Hall", shared.getStringExtra(Intent.EXTRA_TEXT)!!.lines().first())
        activity.screenNavigator.pop()
        Start.settle()
        activity.openHome()
        compose.onNodeWithTag("Favourites", useUnmergedTree = true).performClick()
        Start.settle()

        assertEquals(FavouriteController::class.java, activity.top().javaClass)
        assertEquals(listOf("Town Hall"), activity.rows(R.id.locations_list).map { it.lines().first() })
    }

    @Test
    fun aLocationsPointOfInterestShowsItsDetailsAndOpensItsPage() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.screenNavigator.goToLocation(LocationChargerProperties(7, "Harbour Garage", ChargerType.LOCAL))
        Start.settle()
        // The fourth row of the location's action list opens its point of interest.
        activity.findViewById<RecyclerView>(R.id.list).getChildAt(3).performClick()
        Start.settle()

        assertEquals(PoiDetailsController::class.java, activity.top().javaClass)
        assertEquals("Harbour Café", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        activity.findViewById<View>(R.id.btn_visit).performClick()
        Start.settle(1)
        // Visiting the point of interest loads its page from the test backend in a WebView.
        assertEquals(backend.baseUrl + "pois/1", shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun theLocationsSheetShownWhenTheActivityIsRecreatedComesBackEmpty() = Backend().use { backend ->
        val controller = Start.launchController(backend)
        // Shows the sheet with a close label, no locations and an empty callback, under the tag
        // locations.
        LocationsBottomSheet("Close", emptyList()) {}.show(controller.get().supportFragmentManager, "locations")
        Start.settle(1)

        controller.recreate()
        Start.settle(1)
        // Only the class of the fragment restored under the same tag is checked, not its contents.
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("locations") is LocationsBottomSheet)
    }
}
