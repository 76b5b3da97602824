/*
 * Keeps the latest connection flag in a relay that starts at false; the presenter writes through
 * the Consumer view, and the controller reads the Observable view, getting the current value on
 * subscribe.
 */
package com.nordanex.thor.screens.connection

import com.nordanex.thor.di.ScreenScope
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

@ScreenScope
class NoConnectionViewModel @Inject constructor() {

    private val connectionRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault<Boolean>(false)

    fun connection(): Observable<Boolean> {
        return connectionRelay
    }

    fun connectionUpdated(): Consumer<Boolean> {
        return connectionRelay
    }

}
