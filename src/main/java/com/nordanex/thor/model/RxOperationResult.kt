package com.nordanex.thor.model

import io.reactivex.Single

/** A request's outcome as a value: its data, or what failed. */
sealed class RxOperationResult<out T> {
    data class Success<out T>(val data: T) : RxOperationResult<T>()
    data class Failure(val throwable: Throwable) : RxOperationResult<Nothing>()
}

/**
 * Upstream errors become a Failure value, so the returned Single does not fail from them.
 */
fun <T> Single<T>.toRxOperationResult(): Single<RxOperationResult<T>> =
    map<RxOperationResult<T>> { RxOperationResult.Success(it) }.onErrorReturn { RxOperationResult.Failure(it) }
