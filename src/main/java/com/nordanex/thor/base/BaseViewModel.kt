/*
 * Holds a view model's loading flag and error state in behavior relays, so each new subscriber
 * gets the latest value at once.
 */
package com.nordanex.thor.base

import androidx.annotation.StringRes
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import timber.log.Timber

open class BaseViewModel(@StringRes private val errorString: Int) {

    private val loadingRelay = BehaviorRelay.createDefault(true)
    /**
     * -1 means no error. onError replaces it with the errorString resource, and dataLoaded puts -1
     * back.
     */
    internal val errorRelay = BehaviorRelay.createDefault(-1)

    fun loading(): Observable<Boolean> = loadingRelay
    fun loadingUpdated(): Consumer<Boolean> = loadingRelay

    fun dataLoaded(): Action = Action { errorRelay.accept(-1) }

    fun error(): Observable<Int> = errorRelay
    fun onError(): Consumer<Throwable> =
        Consumer { t ->
            Timber.e(t, "Error Loading - Loading Error View Model")
            errorRelay.accept(errorString)
        }
}
