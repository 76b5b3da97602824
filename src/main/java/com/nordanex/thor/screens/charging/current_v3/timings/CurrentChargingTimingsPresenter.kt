/*
 * Feeds a charging screen's timings view model from two reactive flows that start at construction.
 * The init block pairs each current-sessions emission with the activity's selected session and
 * uses the result to start a once-per-second duration ticker, format the planned departure and
 * look up departure-time visibility once. bindOnlineDataService joins each sessions emission with
 * authorization data and pushes gauge stats, max power, status or roaming data for the first
 * session. Every subscription goes into the screen-scoped disposableManager, and the duration
 * ticker is also kept in a field so that each new session update replaces the previous ticker.
 */
package com.nordanex.thor.screens.charging.current_v3.timings

import com.nordanex.thor.R
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.data.formatters.UnitFormatter
import com.nordanex.thor.data.location.LocationRepository
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.model.RxOperationResult
import com.nordanex.thor.model.toRxOperationResult
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.screens.charging.current_v3.ChargingState
import com.nordanex.thor.util.extensions.format
import com.nordanex.thor.util.extensions.toZonedLocalizedDateTime
import com.nordanex.thor.util.extensions.addOnPropertyChanged

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.min

import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.FormatStyle

import timber.log.Timber

@ScreenScope
class CurrentChargingTimingsPresenter @Inject constructor(
    private val unitFormatter: UnitFormatter,
    private val onlineDataService: OnlineDataService,
    private val privateRepository: DuskyPrivateRepository,
    private val viewModel: CurrentChargingTimingsViewModel,
    private val localisationService: LocalisationService,
    private val locationRepository: LocationRepository,
    private val activityViewModel: ActivityViewModel,
    @ForScreen private val disposableManager: DisposableManager
) {

    /**
     * The running duration ticker, which is disposed before a new one starts so that only one
     * ticker writes sessionDuration.
     */
    private var chargingDurationDisposable: Disposable? = null
    /**
     * Holds the subscription created in bindOnlineDataService.
     */
    private var pollSessionsDisposable: Disposable? = null

    init {

        // zipWith pairs emissions by position, so the nth session list goes with the nth
        // selected-session value, and a pair is only emitted once both sources have emitted again.
        disposableManager.add(
            onlineDataService.currentChargingSessions()
                .zipWith(activityViewModel.currentViewChargingSession,
                    BiFunction<List<CurrentChargingSession>, CurrentChargingSession?, Pair<List<CurrentChargingSession>, CurrentChargingSession?>> { chargingSessionList, chargingSession -> Pair(chargingSessionList, chargingSession) })
                .subscribe({
                    // Falls back to the first listed session when none is selected. With an empty
                    // list and no selection, selectedSession is null, nothing matches, and the
                    // no-data branch runs.
                    val selectedSession = it.second ?: it.first.firstOrNull()
                    // Looks the selected session up in the fresh list by location, connector and
                    // charge point, so the timings come from the latest list entry and not from
                    // the selected object.
                    it.first.firstOrNull {
                        selectedSession != null
                                && it.locationId == selectedSession.locationId
                                && it.connectorId == selectedSession.connectorId
                                && it.chargePointId == selectedSession.chargePointId
                    }?.let {
                        // Counts from chargingFrom once charging has started, otherwise from
                        // connectedFrom. If both are null, the no-data text is shown.
                        bindChargingDuration(it.chargingFrom ?: it.connectedFrom)
                        viewModel.plannedDeparture.set(
                                it.departureTime.toZonedLocalizedDateTime(
                                    FormatStyle.SHORT,
                                    localisationService.currentLocale
                                )
                        )
                        getDepartureTimeBehaviourType(it.locationId)
                    } ?: kotlin.run {
                        disposableManager.add(
                            localisationService.bindTranslation(R.string.no_data) {
                                viewModel.plannedDeparture.set(it)
                            }
                        )
                    }
                }, Timber::e)
        )
        disposableManager.add(
            viewModel.chargingGaugeViewMode.addOnPropertyChanged {
                viewModel.isViewSwitchingEnabled.set(
                    it.get() == CurrentChargingViewMode.SIMPLE || it.get() == CurrentChargingViewMode.ADVANCED
                )
            }
        )
        bindOnlineDataService()
    }

    private fun bindOnlineDataService() {
        // For each sessions emission the authorization is fetched and wrapped. Results other than
        // Success are filtered out, as are empty session lists, so the subscriber only receives an
        // authorization together with at least one session, on the main thread.
        val disposable =
            onlineDataService.currentChargingSessions()
                .flatMap { sessions ->
                    privateRepository.getAuthorize().map { authorize -> Pair(authorize, sessions) }
                        .toRxOperationResult()
                        .toObservable()
                }
                .filter { it is RxOperationResult.Success }
                .map { (it as RxOperationResult.Success).data }
                .filter { it.second.isNotEmpty() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (authorize, sessions) ->
                    val chargingSession = sessions.first()
                    viewModel.chargingSessionUpdated().accept(chargingSession)
                    val vehicleSpecs = authorize.defaultVehicle?.version
                    if (!chargingSession.isRoaming(false)) {
                        val defaultVehicleRange = vehicleSpecs?.let {
                            // Estimates range as range per unit of battery capacity times energy
                            // consumed times 1000. For example, maximumRange 400, batteryCapacity
                            // 80 and energyConsumed 10 give 400/80*10*1000 = 50000. Without a
                            // vehicle the value is 0, which leaves the distance text empty.
                            it.maximumRange / it.batteryCapacity * (chargingSession.energyConsumed ?: 0f) * 1000
                        } ?: 0f

                        // Takes the lower of the vehicle's limit for this charging type and the
                        // session's maxPower. For example, a vehicle limit of 50 and a session
                        // limit of 150 give 50. Without a vehicle, Float.MAX_VALUE makes the
                        // session limit win.
                        val maxPower = min(
                            vehicleSpecs?.getMaxChargingPower(chargingSession.chargingType) ?: Float.MAX_VALUE,
                            chargingSession.maxPower
                        )
                        viewModel.maxPowerUpdated().accept(maxPower)

                        // Only WAITING_FOR_DATA is moved to ADVANCED, so any other mode already
                        // set is left unchanged.
                        if (viewModel.chargingGaugeViewMode.get() == CurrentChargingViewMode.WAITING_FOR_DATA) {
                            viewModel.chargingGaugeViewMode.set(CurrentChargingViewMode.ADVANCED)
                        }

                        // The gauge fraction is power over maxPower, so 25 over 50 gives 0.5.
                        // stateOfCharge 80.6 becomes "80 %" because toInt truncates. The
                        // blockingGet calls wait for each formatter result on the main thread.
                        viewModel.chargingStats.set(ChargingState(
                            chargingSession.stateOfCharge?.let {
                                "${it.toInt()} %"
                            } ?: "",
                            (chargingSession.power ?: 0f) / maxPower,
                            unitFormatter.powerToString(chargingSession.power).blockingGet(),
                            if (defaultVehicleRange == 0f) "" else unitFormatter.distanceToString(defaultVehicleRange)
                                .blockingGet(),
                            unitFormatter.capacityToString(chargingSession.energyConsumed).blockingGet(),
                            authorize.defaultVehicle != null
                        )
                        )

                        // Status precedence: missing communication wins over a connector status
                        // id, and NORMAL applies only when neither is present.
                        if (!chargingSession.communication) {
                            viewModel.chargingStateUpdated().accept(CurrentChargingStatus.NO_COMMUNICATION)
                        } else if (chargingSession.connectorStatusId != null) {
                            viewModel.chargingStateUpdated()
                                .accept(CurrentChargingStatus.find(chargingSession.connectorStatusId))
                        } else {
                            viewModel.chargingStateUpdated().accept(CurrentChargingStatus.NORMAL)
                        }
                    } else {
                        viewModel.chargingGaugeViewMode.set(CurrentChargingViewMode.ROAMING)
                        // With energyConsumed present, roaming data carries the energy text and a
                        // distance estimated as above, or null distance without a vehicle. Without
                        // it, nothing is sent once chargingFrom is set, because the empty let
                        // yields Unit and the elvis stops there. Otherwise empty roaming data is
                        // sent.
                        chargingSession.energyConsumed?.let { energyConsumed ->
                            viewModel.roamingSessionDataUpdated.accept(
                                RoamingSessionData(
                                    unitFormatter.capacityToString(energyConsumed).blockingGet(),
                                    vehicleSpecs?.let {
                                        unitFormatter.distanceToString(
                                            (it.maximumRange / it.batteryCapacity) * energyConsumed * 1000
                                        ).blockingGet()
                                    })
                            )
                        } ?: chargingSession.chargingFrom?.let {
                            // no reset once charging has started
                        } ?: viewModel.roamingSessionDataUpdated.accept(RoamingSessionData(null, null))
                    }
                }, { Timber.e(it) })
        pollSessionsDisposable = disposable
        disposableManager.add(disposable)
    }

    private fun bindChargingDuration(chargingFrom: ZonedDateTime?) {
        chargingFrom?.let { start ->
            // One interval at a time: the one of the previous session update stops.
            chargingDurationDisposable?.dispose()
            // interval emits first after one second, so the duration text appears one tick after
            // binding.
            chargingDurationDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Recomputes the duration from start to now on every tick instead of counting
                    // ticks, so delayed ticks do not make the shown time drift.
                    viewModel.sessionDuration.set(Duration.between(start, ZonedDateTime.now()).format())
                }, {
                    Timber.e(it)
                    // On a ticker error, the duration shows the no-data text instead.
                    setChargingDurationNoData()
                })
            // Also registered with disposableManager, so tearing down the screen stops the ticker.
            disposableManager.add(chargingDurationDisposable!!)
        } ?: setChargingDurationNoData()
    }

    private fun setChargingDurationNoData() {
        // Added to the disposable manager like the other translation bindings here.
        disposableManager.add(localisationService.bindTranslation(
            R.string.no_data
        ) {
            viewModel.sessionDuration.set(it)
        })
    }

    /**
     * The location is only requested while departureTimeVisible is still null. Once it is set,
     * later session updates skip the lookup.
     */
    private fun getDepartureTimeBehaviourType(locationId: Long) {
        if (viewModel.departureTimeVisible.get() == null) {
            disposableManager.add(
                locationRepository.getLocation(locationId)
                    .subscribe(
                        {
                            viewModel.departureTimeVisible.set(it.departureTimeBehaviourType.timeVisible)
                        },
                        Timber::e
                    )
            )
        }
    }

}
