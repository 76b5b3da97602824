package com.nordanex.thor.base

import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.Result
import com.nordanex.thor.networking.HttpResultParser
import com.squareup.moshi.Moshi
import io.reactivex.Single

/** Base of the repositories: turns server calls into [Result]s and runs them in the current culture. */
abstract class BaseRepository(private val moshi: Moshi, private val httpResultParser: HttpResultParser) {

    /**
     * Failures come back inside the Result, through fromError, rather than as an error of the
     * Single.
     */
    fun <T : Any> Single<T>.toResult(): Single<Result<T>> =
        map { httpResultParser.fromData(it) }
            .onErrorReturn { httpResultParser.fromError(it, moshi.adapter(Any::class.java)) }

    /**
     * Only the first culture value is used. A later change does not repeat the call.
     */
    fun <T> wrapWithCulture(localisationService: LocalisationService, block: (uiCulture: String) -> Single<T>): Single<T> =
        localisationService.culture().firstOrError().flatMap(block)
}
