/*
 * Stores strings of any length in an encrypted preferences file by splitting them into
 * 240-character pieces under keys such as token0, token1 and so on, plus a count under
 * token_numberOfChunks. The constructor opens the file and caches one editor. Writes and removals
 * go through that editor and commit synchronously, while reads go through the preferences object.
 * Errors are logged and swallowed: the writers return nothing and the reader returns an empty
 * string.
 */
package com.nordanex.thor.util.extensions

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.nordanex.thor.base.MyApplication
import com.nordanex.thor.database.prefs.AuthPreferences
import com.nordanex.thor.util.clearSharedPreferences
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class SecurePreferencesLongStringValues @Inject constructor() {

    /**
     * Assigned once in init; every read goes through it.
     */
    private val encryptedSharedPreferences: SharedPreferences

    /**
     * Set as a side effect of initialiseSecurePrefs, so it belongs to whichever file instance was
     * opened last.
     */
    private lateinit var sharedPreferencesEditor: SharedPreferences.Editor

    /**
     * If opening the encrypted file throws (an unreadable file, or a key the key store no longer
     * holds), all shared preferences and the cache
     * directory are wiped and creation is retried once; a second failure propagates out of the
     * constructor.
     */
    init {
        val sharedPreferences = try {
            initialiseSecurePrefs()
        } catch (e: Exception) {
            Timber.e(e)
            MyApplication.context.clearSharedPreferences()
            MyApplication.context.cacheDir.deleteRecursively()
            initialiseSecurePrefs()
        }

        encryptedSharedPreferences = sharedPreferences
    }

    private fun initialiseSecurePrefs(): SharedPreferences {
        // Alias of the master key in the Android key store, created there on first use.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return EncryptedSharedPreferences.create(
            AuthPreferences.SECRET_SHARED_PREFS_FILE_NAME,
            masterKeyAlias,
            MyApplication.context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        ).also {
            sharedPreferencesEditor = it.edit()
        }
    }

    /**
     * For example, key "token" gives "token_numberOfChunks".
     */
    private fun getNumberOfChunksKey(key: String): String = "${key}_numberOfChunks"

    fun setLongStringValue(key: String, value: String) {
        try {
            // A 500-character value gives pieces of 240, 240 and 20, a count of 3 and keys token0
            // to token2; an empty value gives a count of 0, which reads back as "not found".
            val chunks = value.chunked(chunkSize)
            // If a shorter value overwrites a longer one, the old higher-index pieces stay in the
            // file but are never read, because the count bounds every read.
            sharedPreferencesEditor.putInt(getNumberOfChunksKey(key), chunks.size)
            chunks.forEachIndexed { index, chunk ->
                sharedPreferencesEditor.putString("$key$index", chunk)
            }
            // commit returns false on failure, which is only logged, so callers cannot tell that
            // the write failed.
            val success = sharedPreferencesEditor.commit()
            if (!success) {
                Timber.e("Failed to commit chunks for key: $key")
            } else {
                Timber.d("Successfully stored ${chunks.size} chunks for key: $key")
            }
        } catch (e: Exception) {
            Timber.e(e, "Error storing chunked value for key: $key")
        }
    }

    fun getLongStringValue(key: String): String {
        return try {
            // A count of 0 covers a key never stored, one that was removed, and one stored as an
            // empty string; all three return "".
            val numberOfChunks = encryptedSharedPreferences.getInt(getNumberOfChunksKey(key), 0)
            
            if (numberOfChunks == 0) {
                Timber.d("No chunks found for key: $key")
                return ""
            }

            val chunks = mutableListOf<String>()
            for (index in 0 until numberOfChunks) {
                // One missing piece discards the whole value rather than returning a partial
                // string.
                val chunk = encryptedSharedPreferences.getString("$key$index", null)
                if (chunk == null) {
                    Timber.w("Missing chunk $index for key '$key', expected $numberOfChunks chunks")
                    return ""
                }
                chunks.add(chunk)
            }

            val resultString = chunks.joinToString("")
            Timber.d("Successfully retrieved ${chunks.size} chunks for key: $key, total length: ${resultString.length}")
            resultString
        } catch (e: Exception) {
            Timber.e(e, "Error retrieving chunked value for key: $key")
            ""
        }
    }

    fun removeLongStringValue(key: String) {
        try {
            // The count is read first because it decides which piece keys get removed; stray keys
            // beyond it are left alone.
            val numberOfChunks = encryptedSharedPreferences.getInt(getNumberOfChunksKey(key), 0)
            
            // Remove all chunks
            repeat(numberOfChunks) { index ->
                sharedPreferencesEditor.remove("$key$index")
            }
            
            // Remove the chunks count
            sharedPreferencesEditor.remove(getNumberOfChunksKey(key))
            
            val success = sharedPreferencesEditor.commit()
            if (success) {
                Timber.d("Successfully removed $numberOfChunks chunks for key: $key")
            } else {
                Timber.e("Failed to remove chunks for key: $key")
            }
        } catch (e: Exception) {
            Timber.e(e, "Error removing chunked value for key: $key")
        }
    }

    companion object {
        /**
         * Counted in UTF-16 chars, since chunked splits the String by char.
         */
        const val chunkSize = 240
    }
}
