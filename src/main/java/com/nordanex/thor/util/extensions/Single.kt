package com.nordanex.thor.util.extensions

import androidx.databinding.ObservableBoolean
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Runs [block] on the main thread after [delay]. */
fun delayedSingle(delay: Long, unit: TimeUnit, block: () -> Unit): Disposable =
    Single.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribe { _ -> block() }

/** Runs [callback] on the main thread after [delayInSec] seconds. */
fun delayedSingle(delayInSec: Long, callback: () -> Unit): Disposable = delayedSingle(delayInSec, TimeUnit.SECONDS, callback)

/** Shows [loading] while the request runs. */
fun <T> Single<T>.bindProgressVM(loading: ObservableBoolean): Single<T> =
    doOnSubscribe { loading.set(true) }.doFinally { loading.set(false) }
