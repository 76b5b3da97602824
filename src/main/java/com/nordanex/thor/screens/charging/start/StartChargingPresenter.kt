/*
 * Drives the start-charging screen. load looks the charger up and publishes either it or an error,
 * and onStartClicked asks the repository to start it. Both then follow the running-session stream
 * through followSessions, which keeps at most one matcher subscribed: the one from load, replaced
 * by another after a successful start. goToCurrentCharging tears down every subscription and
 * clears the initiating flag before navigating.
 */
package com.nordanex.thor.screens.charging.start

import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.model.charging.Charger
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.ui.ScreenNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * Finds the charger by its code and starts it. A session already running on its connector opens at
 * once; after a start, the online data is followed until the session begins, then it opens.
 */
@ScreenScope
class StartChargingPresenter @Inject constructor(
    private val screenNavigator: ScreenNavigator,
    private val privateRepository: DuskyPrivateRepository,
    private val onlineDataService: OnlineDataService,
    val activityViewModel: ActivityViewModel,
    @ForScreen private val disposableManager: DisposableManager
) {
    /**
     * Set only by a successful load and read by onStartClicked, so a start must not be requested
     * before a charger has arrived.
     */
    lateinit var dataObj: Charger

    var currentSession: CurrentChargingSession? = null

    val charger: BehaviorRelay<Charger> = BehaviorRelay.create()
    val error: BehaviorRelay<String> = BehaviorRelay.create()
    /**
     * Starts false and becomes true only once a start request succeeds.
     */
    val waiting: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    private var sessionsFollower: Disposable? = null

    fun load(code: String) {
        disposableManager.add(privateRepository.getCharger(code).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            val found = result.data ?: return@subscribe error.accept(result.error?.message.orEmpty())
            dataObj = found
            charger.accept(found)
            followSessions(StartChargingRoamingMatcher(this))
        }, Timber.Forest::e))
    }

    fun onStartClicked() {
        disposableManager.add(privateRepository.startCharging(dataObj).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            if (!result.isSuccess) return@subscribe error.accept(result.error?.message.orEmpty())
            waiting.accept(true)
            onlineDataService.setInitiatingChargingSession(true)
            followSessions(BeginChargingProcessRoamingMatcher(this))
            // The refresh is requested after the new matcher is subscribed, so sessions the stream
            // emits from now on go to that matcher.
            disposableManager.add(onlineDataService.refreshChargingSessions {}.subscribe({}, Timber.Forest::e))
        }, Timber.Forest::e))
    }

    /** Follows the running sessions with [matcher], in place of the one that followed them before. */
    private fun followSessions(matcher: (List<CurrentChargingSession>) -> Unit) {
        sessionsFollower?.dispose()
        sessionsFollower = onlineDataService.currentChargingSessions().observeOn(AndroidSchedulers.mainThread()).subscribe(matcher, Timber.Forest::e)
        disposableManager.add(sessionsFollower!!)
    }

    fun goToCurrentCharging() {
        // clear disposes the session follower and any pending requests, so no matcher reacts after
        // leaving, and the composite stays usable afterwards.
        disposableManager.compositeDisposable.clear()
        onlineDataService.setInitiatingChargingSession(false)
        screenNavigator.goToCurrentCharging()
    }
}
