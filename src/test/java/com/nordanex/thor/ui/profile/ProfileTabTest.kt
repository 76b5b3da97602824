/*
 * Drives MainActivity under Robolectric against a local Backend server to check the profile tab.
 * It covers account switching and its logged-out case, opening when the user request fails, the
 * routes of each section, and the help desk's counts and links. Helpers act on classic views and
 * Compose nodes and call Start.settle() after each action, before anything is looked up or
 * asserted. Each server test runs inside Backend().use, so the HTTP server stops when the test
 * ends.
 */
package com.nordanex.thor.ui.profile

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import backend.Backend
import com.gojuno.koptional.Some
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.database.prefs.AuthPreferences
import com.nordanex.thor.di.AppModule
import com.nordanex.thor.util.extensions.SecurePreferencesLongStringValues
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.login.LoginController
import com.nordanex.thor.ui.home.BottomNavController
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The controller of the last backstack entry; tests compare its class to tell which screen is
     * in front.
     */
    private fun MainActivity.top() = getRouter().backstack.last().controller()

    private fun MainActivity.signedInAs() = userRepo.usernameObservable().blockingFirst()

    private fun MainActivity.openProfileTab() {
        findViewById<View>(R.id.btn_action_two).performClick()
        Start.settle()
        compose.onNodeWithTag("nav_profile").performClick()
        Start.settle()
    }

    private fun tap(tag: String) {
        // The unmerged tree also finds tags on inner nodes. A failing scroll, as on a node with no
        // scrollable parent, is swallowed, and the click goes ahead either way.
        compose.onNodeWithTag(tag, useUnmergedTree = true).also { runCatching { it.performScrollTo() } }.performClick()
        Start.settle()
    }

    private fun MainActivity.logIn(email: String, password: String) {
        findViewById<TextView>(R.id.tv_email).text = email
        findViewById<TextView>(R.id.tv_password).text = password
        findViewById<View>(R.id.btn_login).performClick()
        Start.settle()
    }

    @Test
    fun anAccountSignedInFromTheSwitcherIsSwitchedFromAndALoggedOutOneAsksForItsPassword() = Backend().use { backend ->
        backend.instance["isAccountSwitchingEnabled"] = true
        // The flag is set before launch, so every instance answer the server gives the app carries
        // it.
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.openProfileTab()
        tap("switch_account")
        compose.onNodeWithText("Log in").performClick()
        Start.settle()
        activity.logIn("rider@example.com", "ride")
        assertEquals(Some("rider@example.com"), activity.signedInAs())

        // With a device token stored, the next switch is expected to send exactly one subscribe
        // request. Requests are counted from the server's log, where each one appears as 'METHOD
        // path'.
        AuthPreferences(SecurePreferencesLongStringValues(), AppModule.moshi()).updateFCMToken("device-token")
        fun pushSubscriptions() = backend.requests.count { it == "POST api/users/me/notifications/subscribe" }
        val subscribed = pushSubscriptions()
        tap("switch_account")
        tap("switch_user_1")
        assertEquals(Some("driver@example.com"), activity.signedInAs())
        assertEquals("the switched-to user gets the pushes", subscribed + 1, pushSubscriptions())

        // The driver is logged out, then the rider logs in again. Choosing the driver from the
        // switcher is then expected to open the login screen with the driver's e-mail filled in.
        tap("logout")
        compose.onNodeWithText("Log in").performClick()
        Start.settle()
        activity.logIn("rider@example.com", "ride")
        tap("switch_account")
        tap("switch_user_1")
        assertEquals(LoginController::class.java, activity.top().javaClass)
        assertEquals("driver@example.com", activity.findViewById<TextView>(R.id.tv_email).text.toString())
    }

    @Test
    fun theAccountTabOpensWhenTheUsersDataCannotBeFetched() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        // Status 0 makes the server close each api/users/me exchange without a response, so the
        // user fetch fails; the tab is still expected to show its logout entry.
        backend.failures["api/users/me"] = 0
        activity.openProfileTab()

        compose.onNodeWithTag("logout", useUnmergedTree = true).assertExists()
        assertEquals(BottomNavController::class.java, activity.top().javaClass)
    }

    @Test
    fun theRoutesFollowTheLoginStateAndTheInstancesFlags() {
        // Logged out, the help desk is expected to list only tips, our service and FAQ, even with
        // RFID and the custom link enabled.
        assertEquals(setOf(ProfileNavRoutes.TIPS_AND_TRICKS, ProfileNavRoutes.OUR_SERVICE, ProfileNavRoutes.FAQ),
            getProfileRoutes(ProfileRouteSection.HELP_DESK_AND_CONTACT, isLoggedIn = false, showFaq = true, showNews = false,
                showRfid = true, showTipsAndTricks = true, customMenuLinkEnabled = true))
        // Logged in with every flag off except showSwitchAccount, the account section is expected
        // to hold exactly these seven routes.
        assertEquals(setOf(ProfileNavRoutes.MY_PROFILE, ProfileNavRoutes.SWITCH_ACCOUNT, ProfileNavRoutes.MY_VEHICLE, ProfileNavRoutes.MY_WALLET,
            ProfileNavRoutes.PAST_SESSIONS, ProfileNavRoutes.LANGUAGE, ProfileNavRoutes.SETTINGS),
            getProfileRoutes(ProfileRouteSection.ACCOUNT, isLoggedIn = true, showFaq = false, showNews = false,
                showRfid = false, showTipsAndTricks = false, customMenuLinkEnabled = false, showSwitchAccount = true))
    }

    @Test
    fun theWarningsFollowTheServersDataAndTheFaqOpensItsPage() = Backend().use { backend ->
        backend.instance["newsUri"] = "no link"
        // newsUri is replaced before launch with a value that is not a link. Tapping news is then
        // expected to leave the bottom navigation on top.
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        // Sending this ticket leaves one open ticket for the account, which the server's
        // accountStatus reports as openTransactions. The tab is expected to show it as '1'.
        activity.screenNavigator.goToAddSupportTicket(com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody(""))
        Start.settle(1)
        Start.type(activity.findViewById(R.id.spinner_categories), "Payment issues")
        Start.type(activity.findViewById(R.id.tv_message), "I was charged twice")
        activity.findViewById<View>(R.id.btn_send).performClick()
        Start.settle()
        activity.screenNavigator.pop()
        Start.settle()
        activity.openProfileTab()

        compose.onNodeWithTag("help_desk", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("1", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("!", useUnmergedTree = true).assertExists()

        tap("news")
        assertEquals(BottomNavController::class.java, activity.top().javaClass)
        tap("faq")
        // Robolectric's ShadowWebView records the last URL passed to loadUrl; the server's setup
        // sets faqUri to baseUrl + faq.
        assertEquals(backend.baseUrl + "faq", shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
