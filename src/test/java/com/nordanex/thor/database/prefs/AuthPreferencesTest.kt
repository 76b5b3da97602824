/*
 * Exercises the multi-account token store in AuthPreferences on top of AndroidKeyStoreStandIn,
 * reading back through fresh instances to show that changes are stored.
 */
package com.nordanex.thor.database.prefs

import com.nordanex.thor.di.AppModule
import com.nordanex.thor.model.StoreToken
import com.nordanex.thor.model.Token
import com.nordanex.thor.util.extensions.SecurePreferencesLongStringValues
import androidx.security.crypto.MasterKeys
import java.security.KeyStore
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthPreferencesTest {

    private fun authPreferences() = AuthPreferences(SecurePreferencesLongStringValues(), AppModule.moshi())

    @Test
    fun tokenStoreAddsUpdatesLogsOutAndRemovesAccountsAndKeepsThem() {
        AndroidKeyStoreStandIn.install()
        val preferences = authPreferences()
        val dora = StoreToken(1, Token("a1", "r1"), email = "dora@example.com")
        val ivo = StoreToken(2, Token("a2", "r2"), email = "ivo@example.com")

        preferences.updateTokenInTheTokensStore(dora)
        preferences.updateTokenInTheTokensStore(ivo)
        // Logging out by access token flags only the matching entry and keeps the list order.
        preferences.logoutForMultiUser("a1")
        assertEquals(listOf(true, false), preferences.tokenStore.map { it.loggedOut })

        // An entry with an existing id replaces that entry's token in place and clears loggedOut,
        // while the stored email is kept even though the update has none.
        preferences.updateTokenInTheTokensStore(StoreToken(1, Token("a3", "r3")))
        assertEquals(listOf("a3" to false, "a2" to false), preferences.tokenStore.map { it.token.accessToken to it.loggedOut })
        assertEquals("dora@example.com", preferences.tokenStore.first().email)

        preferences.removeTokenInStore("a2")
        // A new instance reads from storage, so this checks that the removal was saved.
        assertEquals(listOf(1L), authPreferences().tokenStore.map { it.id })
    }

    @Test
    fun preferencesThatTheKeyStoreCanNoLongerOpenAreWipedAndMadeAgain() {
        AndroidKeyStoreStandIn.install()
        authPreferences().updateTokenInTheTokensStore(StoreToken(1, Token("a1", "r1")))
        // As after a restore onto a device whose key store lacks the key that encrypted them.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry(MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC))

        assertEquals(emptyList<StoreToken>(), authPreferences().tokenStore)
    }
}
