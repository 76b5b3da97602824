package com.nordanex.thor.util

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** Runs [block] on the main thread, after what it is doing now. */
fun runOnMainThread(block: () -> Unit) {
    // scheduleDirect queues the block even when called on the main thread, so it never runs
    // inline.
    AndroidSchedulers.mainThread().scheduleDirect(block)
}

/** Subscribes so that a failure, also one thrown by [onSuccess], goes to [onError] and never further. */
fun <T> Single<T>.subscribeSafe(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
    subscribe({ runCatching { onSuccess(it) }.onFailure(onError) }, onError)
