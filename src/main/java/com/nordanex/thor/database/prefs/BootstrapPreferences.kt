/*
 * Keeps three start-up values in the private bootstrap preferences. Getters read on every access
 * rather than caching, and writes are applied asynchronously. The defaults mark nothing recorded
 * yet: version code -1, sync time 0, onboarding not shown.
 */
package com.nordanex.thor.database.prefs

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/** What the app remembers about its own start-up: the last initialized version and sync time. */
@Singleton
class BootstrapPreferences @Inject constructor(context: Context) {
    private val preferences = context.getSharedPreferences("bootstrap", Context.MODE_PRIVATE)

    val initializedVersionCode: Int get() = preferences.getInt(INITIALIZED_VERSION_CODE, -1)
    val lastTranslationsSyncTime: Long get() = preferences.getLong(TRANSLATIONS_SYNC_TIME, 0)
    var wasOnboardingShown: Boolean
        get() = preferences.getBoolean(ONBOARDING_SHOWN, false)
        set(value) = preferences.edit().putBoolean(ONBOARDING_SHOWN, value).apply()

    fun updateInitializedVersionCode(versionCode: Int) = preferences.edit().putInt(INITIALIZED_VERSION_CODE, versionCode).apply()

    /**
     * The time is stored as given, so the caller fixes its unit. 0 stays the never-synced default.
     */
    fun updateTranslationsSyncTime(time: Long) = preferences.edit().putLong(TRANSLATIONS_SYNC_TIME, time).apply()

    private companion object {
        const val INITIALIZED_VERSION_CODE = "initializedVersionCode"
        const val TRANSLATIONS_SYNC_TIME = "translationsSyncTime"
        const val ONBOARDING_SHOWN = "onboardingShown"
    }
}
