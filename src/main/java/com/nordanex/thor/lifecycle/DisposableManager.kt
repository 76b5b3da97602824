package com.nordanex.thor.lifecycle

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Holds the subscriptions of one screen; the screen clears them when it is destroyed. */
class DisposableManager {
    /**
     * Public, so the screen's destroy task can clear it.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Called with no arguments, it adds nothing.
     */
    fun add(vararg disposables: Disposable) {
        compositeDisposable.addAll(*disposables)
    }
}
