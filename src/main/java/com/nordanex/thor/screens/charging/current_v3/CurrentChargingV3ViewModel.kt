package com.nordanex.thor.screens.charging.current_v3

import androidx.databinding.ObservableBoolean
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.nordanex.thor.di.ScreenScope
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/** The running session screen's state: a request in progress, a charger that did not stop, and the review request. */
@ScreenScope
class CurrentChargingV3ViewModel @Inject constructor() {

    /** Whether the app asks the user to review it after the session [sessionId], and whether that ran on roaming. */
    data class AppReviewObject(val show: Boolean, val sessionId: Long?, val isRoaming: Boolean)

    val loading = ObservableBoolean(false)

    private val stopChargingChargerErrorRelay = BehaviorRelay.createDefault(Unit)
    /**
     * Keeps nothing: a review request pushed while nobody subscribes is lost.
     */
    private val showAppReviewPopupRelay = PublishRelay.create<AppReviewObject>()

    /** Emits once at once, then each time the charger refused to stop. */
    fun stopChargingChargerError(): Observable<Unit> = stopChargingChargerErrorRelay

    /**
     * Exposed as a Consumer, so callers can push requests but not read them.
     */
    fun showAppReviewPopupUpdated(): Consumer<AppReviewObject> = showAppReviewPopupRelay
}
