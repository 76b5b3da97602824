/*
 * Persists the map filters as JSON in private shared preferences and mirrors them in a relay. The
 * relay starts with the stored value, or a default FiltersState when none is stored or it fails to
 * parse. update and reset push to the relay first, then commit together with the current format
 * version, so subscribers see the change even if the write fails.
 */
package com.nordanex.thor.database.filters

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.screens.filters.FiltersState
import com.squareup.moshi.Moshi
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/** The stored map filters. */
@Singleton
class FiltersService @Inject constructor(context: Context, moshi: Moshi) {
    private val preferences = context.getSharedPreferences("filters", Context.MODE_PRIVATE)
    private val adapter = moshi.adapter(FiltersState::class.java)
    private val filtersRelay = BehaviorRelay.createDefault(
        preferences.getString(FILTERS, null)?.let { runCatching { adapter.fromJson(it) }.getOrNull() } ?: FiltersState()
    )

    /** Filters saved in an older form than [FiltersState] reads are reset. */
    fun shouldResetFilters(): Observable<Boolean>? =
        Observable.just(preferences.getInt(VERSION, 0) != CURRENT_VERSION)

    fun reset(): Single<Boolean> = Single.fromCallable {
        filtersRelay.accept(FiltersState())
        // commit blocks until written and returns whether it succeeded, which becomes the Single's
        // value. Subscribe off the main thread.
        preferences.edit().putString(FILTERS, adapter.toJson(FiltersState())).putInt(VERSION, CURRENT_VERSION).commit()
    }

    fun selectedFilters(): Observable<FiltersState?> = filtersRelay.map { it }

    /** Stores [filters] as the ones the map applies. */
    fun update(filters: FiltersState): Single<Boolean> = Single.fromCallable {
        filtersRelay.accept(filters)
        preferences.edit().putString(FILTERS, adapter.toJson(filters)).putInt(VERSION, CURRENT_VERSION).commit()
    }

    private companion object {
        const val FILTERS = "filters"
        const val VERSION = "version"
        const val CURRENT_VERSION = 1
    }
}
