package com.nordanex.thor.data.auth

import backend.Backend
import com.nordanex.thor.Start
import com.nordanex.thor.database.prefs.AuthPreferences
import com.nordanex.thor.di.AppModule
import com.nordanex.thor.model.Token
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
        assertFalse(screen, screen.contains("[Log in]"))
    }

    @Test
    fun withNoStoredTokenNobodyIsSignedIn() = Backend().use { backend ->
        val screen = Start.screen(Start.launch(backend))

        assertTrue(screen, screen.contains("[Log in]"))
        assertFalse(backend.requests.contains("GET api/users/me"))
    }
}
