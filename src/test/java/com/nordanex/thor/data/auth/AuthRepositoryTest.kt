/*
 * Checks how the app handles a stored token at launch. A valid token signs the user in, an expired
 * one is refreshed through POST api/auth/token, a refused refresh signs the user out, and no token
 * leaves the Log in button shown. Tokens are written with AuthPreferences before Start.launch, so
 * the app finds them on its first start. backend.requests records what the server received.
 */
package com.nordanex.thor.data.auth

import android.view.View
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.database.prefs.AuthPreferences
import com.nordanex.thor.di.AppModule
import com.nordanex.thor.model.Token
import com.nordanex.thor.screens.login.LoginController
import com.nordanex.thor.util.extensions.SecurePreferencesLongStringValues
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {

    @Test
    fun aStoredTokenIsRestoredAtStartAndSignsTheUserIn() = Backend().use { backend ->
        AndroidKeyStoreStandIn.install()
        val token = backend.signIn("driver@example.com")
        AuthPreferences(SecurePreferencesLongStringValues(), AppModule.moshi())
            .updateToken(Token(token["access_token"] as String, token["refresh_token"] as String))

        val screen = Start.screen(Start.launch(backend))

        assertTrue(screen, screen.contains("driver@example.com"))
        // A signed-in screen has no [Log in] button; Start.screen marks Buttons with brackets.
        assertFalse(screen, screen.contains("[Log in]"))
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeTheServerIsAsked() = Backend().use { backend ->
        val refreshToken = backend.signIn("driver@example.com")["refresh_token"] as String
        // expiresAt = 1 puts the expiry long in the past, while the refresh token is a real one
        // from backend.signIn.
        storeToken(Token("expired", refreshToken, expiresAt = 1))

        val activity = Start.launch(backend)
        // The periodic check sends a server request, which is where the expired token gets
        // refreshed.
        activity.paymentRepository.checkPeriodicData()
        awaitUpTo30Seconds { Start.screen(activity).contains("driver@example.com") }
        val screen = Start.screen(activity)

        assertTrue(screen, screen.contains("driver@example.com"))
        assertTrue(backend.requests.contains("POST api/auth/token"))
    }

    @Test
    fun aRefusedRefreshSignsTheUserOut() = Backend().use { backend ->
        storeToken(Token("expired", "unknown", expiresAt = 1))
        val activity = Start.launch(backend)
        // Opens the login screen so the router's top controller is a LoginController for the check
        // below.
        activity.findViewById<View>(R.id.btn_login).performClick()
        activity.paymentRepository.checkPeriodicData()
        awaitUpTo30Seconds { backend.requests.contains("POST api/auth/token") }
        // One more second lets the sign-out finish after the refresh request arrives.
        Start.settle(1)

        assertTrue(backend.requests.contains("POST api/auth/token"))
        assertFalse((activity.getRouter().backstack.last().controller() as LoginController).authRepository.hasToken())
    }

    /** Lets the app run until [done], for at most 30 s of wall time (the refresh goes over HTTP, on the periodic check's request). */
    private fun awaitUpTo30Seconds(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        // Each pass runs one second of app time through settle(1).
        while (!done() && System.currentTimeMillis() < end) Start.settle(1)
    }

    private fun storeToken(token: Token) {
        AndroidKeyStoreStandIn.install()
        AuthPreferences(SecurePreferencesLongStringValues(), AppModule.moshi()).updateToken(token)
    }

    @Test
    fun withNoStoredTokenNobodyIsSignedIn() = Backend().use { backend ->
        val screen = Start.screen(Start.launch(backend))

        assertTrue(screen, screen.contains("[Log in]"))
        // Without a token the current user is never requested.
        assertFalse(backend.requests.contains("GET api/users/me"))
    }
}
