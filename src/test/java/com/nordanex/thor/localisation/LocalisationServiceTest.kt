/*
 * Drives the launched activity's localisation and translation-sync services against a local
 * Backend and checks their effect on the rendered screen and on the requests the backend records.
 * Each test launches through Start, acts on a service directly and then calls Start.settle so the
 * work it started lands before the assertions.
 */
package com.nordanex.thor.localisation

import backend.Backend
import com.nordanex.thor.Start
import com.nordanex.thor.database.prefs.BootstrapPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalisationServiceTest {

    @Test
    fun aChosenCultureTranslatesTheScreenAndFallsBackToTheResourceText() = Backend().use { backend ->
        val activity = Start.launch(backend)

        // Choosing hr-HR translates the scan label, while "Sessions" keeps its resource text, so
        // both a translated and a fallback label must appear on the same screen.
        activity.localisationService.setCulture("hr-HR", true)
        Start.settle(1)

        val screen = Start.screen(activity)
        assertTrue(screen, screen.contains("[Skeniraj punjač]") && screen.contains("[Sessions]"))
        assertEquals("hr-HR", activity.localisationService.currentLocale.toLanguageTag())
    }

    @Test
    fun translationsAreSyncedAgainOnlyAfterTheSyncPeriod() = Backend().use { backend ->
        val activity = Start.launch(backend)
        // Requests are counted relative to the launch, because the launch itself may already have
        // synced the languages.
        fun languageRequests() = backend.requests.count { it == "GET api/public/languages" }
        val afterStart = languageRequests()

        activity.translationsSyncService.syncWithServer()
        Start.settle(1)
        assertEquals(afterStart, languageRequests())

        // Resetting the stored sync time to 0 makes the last sync look older than the sync period,
        // so the next call requests the languages exactly once more.
        BootstrapPreferences(activity).updateTranslationsSyncTime(0)
        activity.translationsSyncService.syncWithServer()
        Start.settle(1)
        assertEquals(afterStart + 1, languageRequests())
    }
}
