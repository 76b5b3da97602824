package com.nordanex.thor.ui.home

import android.view.View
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
import com.nordanex.thor.screens.login.LoginController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun MainActivity.top() = getRouter().backstack.last().controller()

    private fun MainActivity.rows(id: Int) = findViewById<RecyclerView>(id).let { list ->
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun MainActivity.openHome() {
        findViewById<View>(R.id.btn_action_two).performClick()
        Start.settle()
    }

    @Test
    fun theMapButtonOpensTheHomeWhoseWalletTabAsksAGuestToLogIn() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.openHome()
        assertEquals(BottomNavController::class.java, activity.top().javaClass)
        compose.onNodeWithTag("Filter", useUnmergedTree = true).assertExists()

        compose.onNodeWithTag("nav_my_wallet").performClick()
        Start.settle()

        assertEquals(LoginController::class.java, activity.top().javaClass)
    }

    @Test
    fun theProfileTabListsTheUsersRoutesLogsOutAndOpensARoute() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.openHome()
        compose.onNodeWithTag("nav_profile").performClick()
        Start.settle()
        compose.onNodeWithTag("my_vehicle", useUnmergedTree = true).assertExists()

        compose.onNodeWithTag("logout", useUnmergedTree = true).performScrollTo().performClick()
        Start.settle()
        compose.onNodeWithTag("Filter", useUnmergedTree = true).assertExists()
        compose.onNodeWithTag("nav_profile").performClick()
        Start.settle()
        compose.onNodeWithTag("my_vehicle", useUnmergedTree = true).assertDoesNotExist()
        compose.onNodeWithText("Log in").assertExists()

        compose.onNodeWithTag("language", useUnmergedTree = true).performClick()
        Start.settle()
        assertEquals(LanguagesController::class.java, activity.top().javaClass)
    }

    @Test
    fun aLocationShowsItsConnectorsAndOnceAFavouriteIsListedInTheFavourites() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.screenNavigator.goToLocation(LocationChargerProperties(8, "Town Hall", ChargerType.LOCAL))
        Start.settle()
        assertTrue(activity.rows(R.id.connectors_list).joinToString(), activity.rows(R.id.connectors_list).all { it.startsWith("HR*NDX*E80") })
        assertEquals(2, activity.rows(R.id.connectors_list).size)

        activity.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        Start.settle()
        activity.screenNavigator.pop()
        Start.settle()
        activity.openHome()
        compose.onNodeWithTag("Favourites", useUnmergedTree = true).performClick()
        Start.settle()

        assertEquals(FavouriteController::class.java, activity.top().javaClass)
        assertEquals(listOf("Town Hall"), activity.rows(R.id.locations_list).map { it.lines().first() })
    }
}
