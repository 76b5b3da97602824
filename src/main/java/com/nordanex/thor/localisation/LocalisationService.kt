/*
 * Holds three pieces of state: the saved culture choice in preferences, the current culture, and
 * the key-to-text map for that culture. Views subscribe through bindTranslation and are updated
 * whenever the map is replaced. Nothing is reloaded after a sync until initTranslations or
 * setCulture has set a culture.
 */
package com.nordanex.thor.localisation

import android.content.Context
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.database.AppDatabase
import com.nordanex.thor.views.LabeledTextView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Texts of the current culture: a string resource is looked up by its name in the stored
 * translations, and falls back to the resource itself. Stored translations are reloaded after each
 * sync with the server.
 */
@Singleton
open class LocalisationService @Inject constructor(
    private val context: Context,
    private val database: AppDatabase,
    translationsSyncService: TranslationsSyncService?
) {
    /**
     * Keeps the user's culture choice across restarts; only initTranslations reads it.
     */
    private val preferences = context.getSharedPreferences("localisation", Context.MODE_PRIVATE)
    /**
     * Has no starting value, so culture() emits nothing until a culture has loaded.
     */
    private val cultureRelay = BehaviorRelay.create<String>()
    /**
     * Starts with an empty map, so value!! below never fails. Until the first load, every lookup
     * falls back to the string resource.
     */
    private val translationsRelay = BehaviorRelay.createDefault<Map<String, String>>(emptyMap())

    init {
        // skip(1) ignores the sync stream's first emission, and the filter drops syncs that come
        // before any culture is set. Reloads run on the io scheduler. The subscription is never
        // disposed, so it lasts as long as this singleton.
        translationsSyncService?.translationsSync()
            ?.skip(1)
            ?.filter { cultureRelay.hasValue() }
            ?.observeOn(Schedulers.io())
            ?.subscribe({ loadTranslations(cultureRelay.value!!) }, Timber.Forest::e)
    }

    /**
     * Before any culture is set, this falls back to the device's default locale.
     */
    val currentLocale: Locale get() = Locale.forLanguageTag(cultureRelay.value ?: Locale.getDefault().toLanguageTag())

    /** Loads the user's chosen culture, or [defaultCulture] when none was chosen. */
    fun initTranslations(defaultCulture: String): Single<Boolean> = Single.fromCallable {
        val culture = preferences.getString(CULTURE, null) ?: defaultCulture
        // The texts are loaded before the culture is published, so anyone reacting to culture()
        // already finds the matching map. This runs on whichever thread subscribes.
        loadTranslations(culture)
        cultureRelay.accept(culture)
        true
    }

    /** Switches to [culture]; [remember] keeps it as the user's choice for the next start. */
    fun setCulture(culture: String, remember: Boolean) {
        // The choice is saved at once, before the load runs, so it stays saved even if the load
        // fails.
        if (remember) preferences.edit().putString(CULTURE, culture).apply()
        // The culture is published only after its texts load. On an error the previous culture
        // stays current.
        Single.fromCallable { loadTranslations(culture) }
            .subscribeOn(Schedulers.io())
            .subscribe({ cultureRelay.accept(culture) }, Timber.Forest::e)
    }

    fun culture(): Observable<String> = cultureRelay

    /**
     * Takes the current map, which always exists because of the default, and completes after one
     * value.
     */
    fun getTranslation(@StringRes stringRes: Int): Single<String> = translationsRelay.firstOrError().map { textOf(stringRes, it) }

    fun getLocalizedText(@StringRes stringRes: Int): String = textOf(stringRes, translationsRelay.value!!)

    /**
     * The argument fills the text's single format slot: "%s kWh" with "12" gives "12 kWh".
     */
    fun getFormattedLocalizedText(@StringRes stringRes: Int, arg: String): String = getLocalizedText(stringRes).format(arg)

    /**
     * Emits at once with the current map. distinctUntilChanged skips a reload that leaves this
     * key's text unchanged. The caller must dispose the result, or the view stays referenced.
     */
    fun bindTranslation(@StringRes key: Int, setFunc: (String) -> Unit): Disposable =
        translationsRelay.map { textOf(key, it) }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(setFunc, Timber.Forest::e)

    /**
     * Each translate overload binds one key to one view property and returns the Disposable to
     * release.
     */
    fun translate(tab: TabLayout.Tab, @StringRes key: Int) = bindTranslation(key) { tab.text = it }

    fun translate(textView: TextView, @StringRes key: Int) = bindTranslation(key) { textView.text = it }

    fun translate(toolbar: Toolbar, @StringRes key: Int) = bindTranslation(key) { toolbar.title = it }

    fun translate(menuItem: MenuItem, @StringRes key: Int) = bindTranslation(key) { menuItem.title = it }

    fun translate(labeledTextView: LabeledTextView, @StringRes key: Int) = bindTranslation(key) { labeledTextView.label = it }

    private fun loadTranslations(culture: String) {
        // associate keeps the last row when a key appears twice.
        translationsRelay.accept(database.translationDao().translations(culture).associate { it.translationKey to it.translationValue })
    }

    /**
     * Looks up by resource entry name, so R.string.app_title is found under "app_title". A key
     * that is missing falls back to the resource's own text.
     */
    private fun textOf(@StringRes key: Int, translations: Map<String, String>): String =
        translations[context.resources.getResourceEntryName(key)] ?: context.getString(key)

    private companion object {
        const val CULTURE = "culture"
    }
}
