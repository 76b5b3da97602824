/*
 * Runs the app's initializer under Robolectric against a Backend and checks the translations
 * stored in the database, the saved initialized version code and the start screen. Failures are
 * caused either by marking the instance unavailable or by a SQLite trigger that aborts inserts
 * into translations. The tests then call initialize directly and check two outcomes: a failed load
 * clears the database and retries, and a second failure makes initialize return false.
 */
package com.nordanex.thor.base.initializer

import backend.Backend
import com.nordanex.thor.Start
import com.nordanex.thor.database.prefs.BootstrapPreferences
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.init.InitController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitializerTest {

    /**
     * Reads the en-GB rows on the IO dispatcher, blocking the test, as a key to value map.
     */
    private fun MainActivity.storedTranslations() = runBlocking(Dispatchers.IO) {
        translationsSyncService.database.translationDao().translations("en-GB").associate { it.translationKey to it.translationValue }
    }

    @Test
    fun firstRunLoadsTheAssetTranslationsAndStoresTheVersion() = Backend().use { backend ->
        val activity = Start.launch(backend)

        assertTrue(activity.initializer.isFirstRun)
        assertEquals(336, BootstrapPreferences(activity).initializedVersionCode)
        assertEquals("Thor", activity.storedTranslations()["app_name"])
    }

    @Test
    fun failedInstanceRequestLeavesTheAppUninitializedOnItsStartScreen() = Backend().use { backend ->
        backend.instanceUnavailable = true
        val activity = Start.launch(backend)

        // blockingFirst takes the first value the initialization observable emits, here false.
        assertFalse(activity.initializer.initializationObservable().blockingFirst())
        // A failed start stores no version, leaving -1.
        assertEquals(-1, BootstrapPreferences(activity).initializedVersionCode)
        assertEquals(InitController::class.java, activity.getRouter().backstack.last().controller().javaClass)
    }

    /** Launched with the instance unavailable, so initialization is left to the test; [rowsCondition] makes inserts fail. */
    private fun launchWithADatabaseThatFailsInserts(backend: Backend, rowsCondition: String): MainActivity {
        backend.instanceUnavailable = true
        val activity = Start.launch(backend)
        val database = activity.translationsSyncService.database.openHelper.writableDatabase
        // The trigger's condition counts this row, and a cleared database must no longer contain
        // it.
        database.execSQL("INSERT INTO translations VALUES ('stale', 'stale', 'en-GB')")
        // RAISE(ABORT) fails each insert while the WHEN condition holds; the condition "1" always
        // holds.
        database.execSQL("CREATE TRIGGER failing_rows BEFORE INSERT ON translations WHEN $rowsCondition BEGIN SELECT RAISE(ABORT, 'stale database'); END")
        backend.instanceUnavailable = false
        return activity
    }

    @Test
    fun aDatabaseThatFailsTheAssetLoadIsClearedAndInitializationRetried() = Backend().use { backend ->
        val activity = launchWithADatabaseThatFailsInserts(backend, "(SELECT count(*) FROM translations WHERE translationKey = 'stale') > 0")

        // The first asset load aborts because the stale row exists; once the database is cleared
        // the condition is false and the retry succeeds.
        assertTrue(runBlocking { activity.initializer.initialize() })
        val translations = activity.storedTranslations()
        assertEquals("Thor", translations["app_name"])
        assertFalse(translations.containsKey("stale"))
        assertEquals(336, BootstrapPreferences(activity).initializedVersionCode)
    }

    @Test
    fun theClearedDatabaseGetsTheAssetTranslationsOnALaterLaunchOfTheSameVersionToo() = Backend().use { backend ->
        BootstrapPreferences(RuntimeEnvironment.getApplication()).updateInitializedVersionCode(336)
        val activity = launchWithADatabaseThatFailsInserts(backend, "(SELECT count(*) FROM translations WHERE translationKey = 'stale') > 0")

        assertTrue(runBlocking { activity.initializer.initialize() })
        assertEquals("Thor", activity.storedTranslations()["app_name"])
    }

    @Test
    fun aCleanPassThatFailsAsWellEndsTheInitializationAsFailed() = Backend().use { backend ->
        val activity = launchWithADatabaseThatFailsInserts(backend, "1")

        // With condition "1" the retry fails too, so initialize returns false and no version is
        // saved.
        assertFalse(runBlocking { activity.initializer.initialize() })
        assertEquals(-1, BootstrapPreferences(activity).initializedVersionCode)
    }
}
