package com.nordanex.thor.base.initializer

import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.database.AppDatabase
import com.nordanex.thor.database.filters.FiltersService
import com.nordanex.thor.database.prefs.BootstrapPreferences
import com.nordanex.thor.localisation.LocalisationFromAssetsLoader
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.localisation.TranslationsSyncService
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Application initialization:
 * - Restores authentication data from preferences
 * - Loads translations for default ui culture into [LocalisationService]
 * - Resets filters to defaults if necessary
 * - Loads languages from assets into the database
 *
 * Returns true if initialized, returns false if failed.
 * */
@Singleton
class Initializer
@Inject
constructor(
    private val bootstrapPreferences: BootstrapPreferences,
    private val localisationFromAssetsLoader: LocalisationFromAssetsLoader,
    private val localisationService: LocalisationService,
    private val authRepository: AuthRepository,
    private val filtersService: FiltersService,
    private val translationsSyncService: TranslationsSyncService,
    private val appDatabase: AppDatabase,
    private val instanceDataRepository: InstanceDataRepository
) {
    private val initializationState = MutableStateFlow<Boolean?>(null)
    private val initializationFlow: StateFlow<Boolean?> get() = initializationState
    // Compared with the stored code to derive isFirstRun; -1 stored means no run has ever
    // succeeded.
    private val currentVersion = 336
    private val previousVersion = bootstrapPreferences.initializedVersionCode
    // Read once at construction, so it stays the same for the whole process even after a
    // successful run updates preferences.
    val isFirstRun = previousVersion == -1


    /**
     * Convert initialization state flow to Observable for RxJava consumers.
     *
     * Emits nothing until the initialization state is set.
     * */
    fun initializationObservable(): Observable<Boolean> {
        // filterNotNull drops the initial null, so subscribers only see a value once a run has
        // finished.
        return initializationFlow.filterNotNull().asObservable()
    }


    // Returns true at once if a previous run succeeded; a false or null state lets the whole
    // sequence run again.
    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        // If already initialized, return true without doing an re-initialization
        if (initializationState.value == true) {
            Timber.e("Tried to call init on initialized application!")
            return@withContext true
        }

        try {
            instanceDataRepository.onInit()

            // Auth is restored before instance data is awaited, and the default culture comes from
            // that instance data.
            authRepository.restoreAuthFromPreferences()

            val instanceData = instanceDataRepository.instanceData.await()

            // Load translations for the default UI culture
            val defaultCulture = instanceData.defaultUiCulture
            val initializationSuccess = initializeSubcomponents(defaultCulture)

            // The state is published before any retry, so Rx subscribers can first receive false
            // and later true from the clean-database pass.
            initializationState.value = initializationSuccess

            if (initializationSuccess) {
                // The sync is started only after success and runs detached from this call, so its
                // failure is logged but never changes the returned result.
                GlobalScope.launch {
                    try {
                        translationsSyncService.syncWithServerSuspend()
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to sync translations during initialization")
                    }
                }
                // The version code is stored only on success, so a failed run keeps isFirstRun true
                // for the next launch.
                bootstrapPreferences.updateInitializedVersionCode(currentVersion)
                return@withContext true
            } else {
                // Clean initialization - reset database and try again
                val result = initializeWithCleanDatabase(defaultCulture)
                initializationState.value = result
                return@withContext result
            }

        } catch (exception: Exception) {
            Timber.e(exception)
            // Any exception from the steps above ends with false without the clean-database retry.
            initializationState.value = false
            return@withContext false
        }
    }

    private suspend fun initializeWithCleanDatabase(defaultCulture: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // Clean the database completely
            appDatabase.clearAllTables()

            // Perform fresh initialization: the same steps as initialize(), with the assets
            // reloaded into the cleared database.
            val finalResult = initializeSubcomponents(defaultCulture)

            if (finalResult) {
                bootstrapPreferences.updateInitializedVersionCode(currentVersion)
                return@withContext true
            } else {
                // A failed clean pass ends the run; the next launch tries again.
                return@withContext false
            }

        } catch (exception: Exception) {
            Timber.e(exception)
            return@withContext false
        }
    }

    /** Loads the culture's translations, resets the filters where needed and loads the asset translations. */
    private suspend fun initializeSubcomponents(defaultCulture: String): Boolean {
        val translationsLoadingResult = localisationService.initTranslations(defaultCulture).await()

        val filtersInitialized =
            // On first run ( or reinstall ) it is necessary to reset filters to default
            // Otherwise filters are reset only when the filters service requests it
            if (isFirstRun || filtersService.shouldResetFilters()?.blockingFirst() == true) {
                filtersService.reset().await()
            } else {
                true
            }


        // initTranslationsInDb already catches its own exceptions; this outer catch only adds
        // a second safety net.
        val translationsInitialized = try {
            initTranslationsInDb()
        } catch (e: Exception) {
            Timber.e(e)
            false
        }


        val resultPerSubcomponent = listOf(
            translationsInitialized,
            translationsLoadingResult,
            filtersInitialized
        )

        // All three steps are evaluated before checking, so one failure does not skip the
        // others.
        return resultPerSubcomponent.all { it }
    }

    private suspend fun initTranslationsInDb() = withContext(Dispatchers.IO) {
        try {
            // Refresh localisations from assets
            localisationFromAssetsLoader.loadLanguagesFromAssetFilesIntoDbV2()
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }
}
