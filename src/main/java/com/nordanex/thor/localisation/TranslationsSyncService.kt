/*
 * Downloads every supported culture's translation map from the public repository and stores the
 * entries as Translation rows. It announces each save through a replaying relay that callers
 * observe via translationsSync(). syncWithServer is fire-and-forget Rx with a time-based throttle
 * kept in BootstrapPreferences. syncWithServerSuspend has no throttle and completes only after
 * every culture has been processed.
 */
package com.nordanex.thor.localisation

import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import com.nordanex.thor.database.AppDatabase
import com.nordanex.thor.database.prefs.BootstrapPreferences
import com.nordanex.thor.database.translations.Translation
import com.nordanex.thor.util.settings.Settings
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.await
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Downloads translations for the supported cultures and stores them in the local database.
 */
@Singleton
class TranslationsSyncService @Inject constructor(
        private val settings: Settings,
        internal val database: AppDatabase,
        private val publicRepoProvider: Provider<DuskyPublicRepository>,
        private val bootstrapPreferences: BootstrapPreferences,
) {

    /**
     * Starts at 0L, so a new subscriber gets 0 before any sync has happened, and afterwards gets
     * the latest sync timestamp replayed.
     */
    private val translationsSyncRelay: BehaviorRelay<Long> = BehaviorRelay.createDefault(0L)

    /**
     * Make possible to subscibe to translations sync which emits a time when tranlsations has sync
     */
    fun translationsSync(): Observable<Long> {
        return translationsSyncRelay
    }

    /**
     * Sync translations with the server
     */
    fun syncWithServer() {
        val now = System.currentTimeMillis()
        // Throttle: with languageSyncSeconds = 3600, a call within 3,600,000 ms of the stored last
        // sync returns without any network work.
        if (now - bootstrapPreferences.lastTranslationsSyncTime < settings.languageSyncSeconds*1000L) {
            return
        }



        // Fetch supported languages
        publicRepoProvider.get()
                .getSupportedLanguages()
                .toObservable()
                .map{ it.data ?: emptyList() }
                .flatMapIterable { it }
                .flatMap { culture ->
                    publicRepoProvider.get()
                            .getTranslations(culture.culture)
                            .map { Pair(culture.culture, it) }
                            .onErrorReturn { Pair(culture.culture, mapOf()) }
                            .toObservable()
                }
                .observeOn(Schedulers.io())
                .subscribe({ (culture, translations) ->
                    try {
                        // The subscribe callback is not a coroutine, so runBlocking is used to run
                        // the database insert on the io thread that observeOn switched to.
                        runBlocking {
                            val translationEntities = translations.map {
                                Translation(
                                    translationKey = it.key,
                                    translationValue = it.value,
                                    culture = culture
                                )
                            }
                            // Cultures whose fetch failed arrive with an empty map from
                            // onErrorReturn and skip the insert, but they still update the sync
                            // time below.
                            if (translationEntities.isNotEmpty()) {
                                database.translationDao().insertTranslations(translationEntities)
                            }
                        }
                        // Update sync time after successful sync
                        bootstrapPreferences.updateTranslationsSyncTime(System.currentTimeMillis())
                        // Runs once per culture and not once per sync, so subscribers may see
                        // several emissions in one sync, in whatever order the fetches complete.
                        translationsSyncRelay.accept(System.currentTimeMillis())
                    } catch (e: Exception) {
                        // A failed save is logged and does not stop other cultures, and the sync
                        // time is not advanced for that culture.
                        Timber.e(e, "Failed to save translations for culture: $culture")
                    }
                }, { error ->
                    Timber.e(error, "Failed to sync translations")
                })
    }

    /**
     * Sync translations with the server (Suspending version)
     */
    suspend fun syncWithServerSuspend() {
        // This version has no throttle check. Cultures are fetched and saved one after another.
        try {
            publicRepoProvider.get()
                .getSupportedLanguages()
                .await()
                .data?.forEach { culture ->
                    try {
                        // Fetch errors become an empty map, and any other exception for this
                        // culture is caught below so the loop moves on to the next one.
                        val translations = publicRepoProvider.get()
                            .getTranslations(culture.culture)
                            .onErrorReturn { mapOf() }
                            .await()

                        val translationEntities = translations.map {
                            Translation(
                                translationKey = it.key,
                                translationValue = it.value,
                                culture = culture.culture
                            )
                        }

                        if (translationEntities.isNotEmpty()) {
                            database.translationDao().insertTranslations(translationEntities)
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Error processing culture: ${culture.culture}")
                    }
                }

            // Update sync time after successful sync
            bootstrapPreferences.updateTranslationsSyncTime(System.currentTimeMillis())
            // Reached even when the language list has no data. A failure of getSupportedLanguages
            // skips both this update and the emission.
            translationsSyncRelay.accept(System.currentTimeMillis())
        } catch (e: Exception) {
            Timber.e(e, "Failed to sync translations")
        }
    }

}
