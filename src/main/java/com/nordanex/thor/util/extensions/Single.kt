package com.nordanex.thor.util.extensions

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Runs [block] on the main thread after [delay]. */
fun delayedSingle(delay: Long, unit: TimeUnit, block: () -> Unit): Disposable =
    Single.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribe { _ -> block() }
