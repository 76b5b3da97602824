/*
 * Keeps sign-in state on the device. The current Token and the list of StoreToken entries are
 * stored as Moshi JSON through securePreferencesLongStringValues, while the FCM token goes
 * straight into an encrypted SharedPreferences file. The encrypted file is opened during
 * construction. If opening throws, all shared preferences and the cache directory are wiped and
 * opening is retried once, so a second failure escapes the constructor. tokenStore is read once at
 * startup and kept in memory, and each store method here replaces it through setTokensStore, which
 * also writes the whole list back.
 */
package com.nordanex.thor.database.prefs

import android.content.SharedPreferences
import android.webkit.CookieManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.nordanex.thor.base.MyApplication
import com.nordanex.thor.model.StoreToken
import com.nordanex.thor.model.Token
import com.nordanex.thor.util.clearSharedPreferences
import com.nordanex.thor.util.extensions.SecurePreferencesLongStringValues
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import timber.log.Timber

class AuthPreferences constructor(
    private val securePreferencesLongStringValues: SecurePreferencesLongStringValues,
    private val moshi: Moshi
) {
    private val TOKEN_KEY = "tokenKey"
    private val tokenAdapter = moshi.adapter(Token::class.java)
    private val FCM_TOKEN_KEY = "fcmTokenKey"

    /**
     * Assigned as a side effect of initialiseSecurePrefs while encryptedSharedPreferences is
     * built, so it is ready before any FCM method runs; after a retry it holds the second
     * instance's editor.
     */
    private lateinit var sharedPreferencesEditor: SharedPreferences.Editor

    private val encryptedSharedPreferences: SharedPreferences =
        try {
            initialiseSecurePrefs()
        } catch (e: Exception) {
            // Secure prefs could not be opened: wipe stored prefs and the cache, then retry
            Timber.e(e)
            clearSharedPreferences(MyApplication.context)
            MyApplication.context.cacheDir.deleteRecursively()
            initialiseSecurePrefs()
        }

    // Tokens of all signed-in users, stored together as one long string value
    private val TOKEN_STORE_KEY = "TOKEN_STORE_KEY"
    var tokenStore : List<StoreToken>
    /**
     * Runs after TOKEN_STORE_KEY is initialised only because it is declared below it; moved above,
     * the key would still be null when read.
     */
    init {
        tokenStore = getTokenStoreFromPrefs()
    }
    private fun initialiseSecurePrefs(): SharedPreferences {
        // Returns the alias of an AES256-GCM master key in the Android Keystore, creating the key
        // on the first call.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        // Key names use deterministic AES256-SIV so the same name always maps to the same stored
        // entry, and values use AES256-GCM.
        val encryptedSharedPreferences = EncryptedSharedPreferences.create(
            SECRET_SHARED_PREFS_FILE_NAME,
            masterKeyAlias,
            MyApplication.context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        sharedPreferencesEditor = encryptedSharedPreferences.edit()

        return encryptedSharedPreferences
    }

    fun getToken(): Optional<Token> {
        return try {
            // Token is kept as a long string value so that large tokens fit
            val tokenString = securePreferencesLongStringValues.getLongStringValue(TOKEN_KEY)
            Timber.d("Retrieved token string length: ${tokenString.length}")
            
            // An empty string is treated as no stored token and is never handed to the parser.
            if (tokenString.isEmpty()) {
                Timber.w("Token string is empty")
                return None
            }
            
            // Moshi returns null when the stored JSON is the literal null; that case also yields
            // None.
            val token = tokenAdapter.fromJson(tokenString)
            if (token == null) {
                Timber.w("Token deserialization returned null")
                return None
            }
            
            Timber.d("Successfully retrieved and parsed token")
            token.toOptional()
        } catch (e: Exception) {
            Timber.e(e, "Error retrieving token")
            None
        }
    }

    /**
     * Failures are only logged, so a caller cannot tell whether the token was saved.
     */
    fun updateToken(token: Token) {
        try {
            val tokenString = tokenAdapter.toJson(token)
            Timber.d("Storing token string length: ${tokenString.length}")
            securePreferencesLongStringValues.setLongStringValue(TOKEN_KEY, tokenString)
            Timber.d("Token storage completed")
        } catch (e: Exception) {
            Timber.e(e, "Error storing token")
        }
    }

    fun clearToken() {
        try {
            securePreferencesLongStringValues.removeLongStringValue(TOKEN_KEY)
            Timber.d("Token cleared successfully")
        } catch (e: Exception) {
            Timber.e(e, "Error clearing token")
        }
    }

    /**
     * A missing key gives null from getString, which skips toOptional, so the elvis turns it into
     * None.
     */
    fun getFCMToken() = encryptedSharedPreferences.getString(FCM_TOKEN_KEY, null)?.toOptional()
            ?: None

    fun updateFCMToken(token: String) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        sharedPreferencesEditor.putString(FCM_TOKEN_KEY, token).commit()
    }

    fun clearFCMToken() {
        sharedPreferencesEditor.remove(FCM_TOKEN_KEY).commit()
    }



    /**
     * Empty or malformed JSON throws inside the try and gives an empty list; the read of the long
     * string sits outside the try, so its errors still propagate.
     */
    private fun getTokenStoreFromPrefs(): List<StoreToken> {
        val storeTokenString = securePreferencesLongStringValues.getLongStringValue(TOKEN_STORE_KEY)
        return try {
            moshi.adapter<List<StoreToken>>(
                Types.newParameterizedType(List::class.java, StoreToken::class.java)
            ).fromJson(storeTokenString) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Upserts by id. With [A(id 1)], an entry with id 2 is appended; an entry with id 1 replaces
     * A's token and resets loggedOut to false.
     */
    fun updateTokenInTheTokensStore(storeToken: StoreToken) {
        val tokenStore = tokenStore.toMutableList()
        if (tokenStore.none { it.id == storeToken.id }) {
            tokenStore.add(storeToken)
            setTokensStore(tokenStore)
            return
        }

        // toMutableList copies only the list, so these entries are the same objects held by the
        // current tokenStore and change before the write.
        tokenStore.forEach { authenticatedToken ->
            if (authenticatedToken.id == storeToken.id) {
                authenticatedToken.token = storeToken.token
                authenticatedToken.loggedOut = false
            }
        }

        setTokensStore(tokenStore)
    }
    private fun setTokensStore(tokenStore: List<StoreToken>) {
        this.tokenStore = tokenStore
        val storeTokenString = moshi.adapter<List<StoreToken>>(
            Types.newParameterizedType(List::class.java, StoreToken::class.java)
        ).toJson(tokenStore)
        securePreferencesLongStringValues.setLongStringValue(TOKEN_STORE_KEY, storeTokenString)
    }

    /**
     * Removes the entry with the given access token from the store and clears web view cookies.
     */
    fun removeTokenInStore(accessToken: String) {
        // Drops every entry with that access token. When none matches, the unchanged list is
        // rewritten, and cookies are cleared either way.
        setTokensStore(tokenStore.filter { it.token.accessToken != accessToken })
        CookieManager.getInstance()
            .removeAllCookie()
    }

    fun logoutForMultiUser(accessToken: String) {
        val tokenStore = tokenStore.toMutableList()
        // Unlike removeTokenInStore, the entry stays in the store and is only flagged as logged
        // out.
        tokenStore.forEach { if (it.token.accessToken == accessToken) it.loggedOut = true }
        setTokensStore(tokenStore)
    }
    fun clearTokenStore() {
        setTokensStore(emptyList())
        // Removal is asynchronous, and the callback logs once it has finished.
        CookieManager.getInstance().removeAllCookies {
            Timber.i("Token store & Cookies cleared")
        }
    }

    companion object {
        //For Secure prefs
        const val SECRET_SHARED_PREFS_FILE_NAME = "nordanex_secret_shared_pref"
    }
}
