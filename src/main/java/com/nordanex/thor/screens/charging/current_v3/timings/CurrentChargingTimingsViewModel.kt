/*
 * Keeps the timings page's state in two forms: observable fields that views bind to, and relays
 * written through the Consumer accessors and read through the Observable ones. Each relay replays
 * its latest value to new subscribers. Only the status relay starts with a value, so the others
 * emit nothing until first written.
 */
package com.nordanex.thor.screens.charging.current_v3.timings

import androidx.databinding.ObservableField
import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.screens.charging.current_v3.ChargingState
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/** The timings page's state: the gauge, the connector's state, the session's times and its roaming data. */
@ScreenScope
class CurrentChargingTimingsViewModel @Inject constructor() {

    val chargingStats = ObservableField<ChargingState>()
    /**
     * Starts as waiting for data until another mode is set.
     */
    val chargingGaugeViewMode = ObservableField(CurrentChargingViewMode.WAITING_FOR_DATA)
    val isViewSwitchingEnabled = ObservableField(false)
    val plannedDeparture = ObservableField<String>()
    val sessionDuration = ObservableField<String>()
    /**
     * No initial value, so it reads null until set.
     */
    val departureTimeVisible = ObservableField<Boolean>()

    private val maxPowerRelay = BehaviorRelay.create<Float>()
    /**
     * Starts at NORMAL, so subscribers see a status before any is reported.
     */
    private val chargingStateRelay = BehaviorRelay.createDefault(CurrentChargingStatus.NORMAL)
    private val roamingSessionDataRelay = BehaviorRelay.create<RoamingSessionData>()
    private val chargingSessionRelay = BehaviorRelay.create<CurrentChargingSession>()

    val roamingSessionData: Observable<RoamingSessionData> = roamingSessionDataRelay
    val roamingSessionDataUpdated: Consumer<RoamingSessionData> = roamingSessionDataRelay

    fun maxPower(): Observable<Float> = maxPowerRelay
    fun maxPowerUpdated(): Consumer<Float> = maxPowerRelay

    fun chargingState(): Observable<CurrentChargingStatus> = chargingStateRelay
    fun chargingStateUpdated(): Consumer<CurrentChargingStatus> = chargingStateRelay

    fun chargingSessionState(): Observable<CurrentChargingSession> = chargingSessionRelay
    fun chargingSessionUpdated(): Consumer<CurrentChargingSession> = chargingSessionRelay
}
