/*
 * Subscribes to the connectivity stream as soon as it is constructed and pushes true into the view
 * model each time the network becomes available again.
 */
package com.nordanex.thor.screens.connection

import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.DisposableManager
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

@ScreenScope
class NoConnectionPresenter @Inject constructor(
        @ForScreen private val disposableManager: DisposableManager,
        private val connectivityObservable: Observable<Connectivity>,
        private val viewModel: NoConnectionViewModel
) {

    init {
        listenToNetwork()
    }

    fun listenToNetwork() {
        // Duplicates are dropped before falses are filtered out, so false, true, true, false, true
        // forwards true twice. After an error the stream emits false and completes, so listening
        // stops.
        val disposable = connectivityObservable.observeOn(AndroidSchedulers.mainThread())
                .map { connectivity ->
                    connectivity.isAvailable()
                }
                .onErrorReturnItem(false)
                .distinctUntilChanged()
                .filter { it }
                .subscribe { hasNetwork ->
                    viewModel.connectionUpdated().accept(hasNetwork)
                }
        // The screen-scoped manager holds the subscription so it is disposed with the screen.
        disposableManager.add(disposable)
    }


}
