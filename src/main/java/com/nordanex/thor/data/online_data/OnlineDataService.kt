/*
 * Keeps the latest online data (charging sessions and bookings) in a relay and refreshes it from
 * the private repository while the user is authenticated. startPolling watches authentication and
 * starts or stops a once-per-second ticker. Each tick fetches only when a forced refresh is
 * pending or the interval chosen from settings has passed. Fetched data goes into the relay, which
 * feeds the Observable and Flow getters, and a 401 or 403 response logs out and pushes empty data.
 * A newly authenticated user or refreshChargingSessions sets the force flag, which every finished
 * fetch clears again.
 */
package com.nordanex.thor.data.online_data

import android.content.Context

import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.booking.Booking
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.model.misc.OnlineData
import com.nordanex.thor.util.settings.Settings
import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx2.asFlow

import retrofit2.HttpException

import timber.log.Timber

@Singleton
class OnlineDataService @Inject constructor(
    private val context: Context,
    private val settings: Settings,
    private val duskyPrivateRepository: DuskyPrivateRepository,
    private val authRepository: AuthRepository
) {

    /**
     * Starts with empty data so new subscribers get a value at once; it holds the last successful
     * fetch, or empty data after a 401/403 logout.
     */
    private val onlineDataRelay = BehaviorRelay.createDefault<OnlineData>(OnlineData.empty())
    private val disposables = CompositeDisposable()
    /**
     * Zero makes the first polling tick due, because the time elapsed since zero is larger than
     * any configured interval.
     */
    private val lastRefreshTimestamp = AtomicLong(0L)
    /**
     * Has a default value so withLatestFrom in the polling chain can emit from the very first
     * tick.
     */
    private val forceRefresh = BehaviorRelay.createDefault(false)
    private var pollingDisposable: Disposable? = null
    private var initiatingChargingSession = false

    init {
        disposables.add(
            authRepository.isUserAuthenticated()
                .distinctUntilChanged()
                .filter{ it }
                .subscribe(
                    {
                        forceRefresh.accept(true)
                    },
                    {
                        Timber.e(it, "Error setting auth listener in online service data")
                    }
                )
        )
    }

    fun setInitiatingChargingSession(value: Boolean) {
        initiatingChargingSession = value
    }

    fun getOnlineData(): Observable<OnlineData> {
        return onlineDataRelay.hide()
    }

    fun currentChargingSessions(): Observable<List<CurrentChargingSession>> = onlineDataRelay.map { it.currentSessions.orEmpty() }

    fun currentChargingSessionsFlow(): Flow<List<CurrentChargingSession>> =
        onlineDataRelay
            .map { it.currentSessions.orEmpty() }
            .asFlow()
            .flowOn(Dispatchers.IO)

    fun bookings(): Observable<List<Booking>> = onlineDataRelay.map { it.bookings.orEmpty() }

    /**
     * The forced flag is set first so the running ticker does not wait out a long interval. This
     * call fetches on its own, and firstOrError turns the one-item stream into a Single. After a
     * 401/403 it yields an empty list; other errors reach the caller.
     */
    fun refreshChargingSessions(onLogout: () -> Unit): Single<List<CurrentChargingSession>> {
        forceRefresh.accept(true)
        return getOnlineDataAndUpdateRelay(onLogout)
            .map {
                it.currentSessions.orEmpty()
            }
            .firstOrError()
    }

    fun stopPolling() {
        pollingDisposable?.dispose()
        pollingDisposable = null
        // Clearing also disposes the authentication listener from init and every startPolling
        // subscription, so later logins no longer force a refresh. The composite stays usable for
        // later adds.
        disposables.clear()
    }

    // -------------------------------- PRIVATE METHODS --------------------------------

    private val refreshIntervalMillis: Long
        get() = TimeUnit.SECONDS.toMillis(
            if (initiatingChargingSession) {
                // The initiating-session interval takes priority over the running-sessions one,
                // which applies only while the last data has sessions. For example, a setting of
                // 10 seconds becomes 10000 ms.
                settings.onlineDataInitiatingChargingRefreshSeconds
            } else if (!onlineDataRelay.value?.currentSessions.isNullOrEmpty()) {
                settings.onlineDataRunningSessionsRefreshSeconds
            } else {
                settings.onlineDataNoSessionsRefreshSeconds
            }
        )

    private fun getOnlineDataAndUpdateRelay(onLogout: () -> Unit) =
        duskyPrivateRepository.getOnlineData()
            .onErrorResumeNext { error: Throwable ->
                Timber.e(error, "Error fetching online data")

                // Only 401 and 403 log the user out and empty the data; other HTTP or network
                // failures keep the last data and reach the caller.
                if (error is HttpException
                    && (error.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                            || error.code() == HttpURLConnection.HTTP_FORBIDDEN)
                ) {
                    authRepository.logout()
                    onLogout()
                    Single.just(OnlineData.empty())
                } else {
                    Single.error(error)
                }
            }
            .doOnSuccess {
                onlineDataRelay.accept(it)
            }
            .doOnEvent { _, _ ->
                // After a success or a failure alike, the next fetch waits for its interval and a
                // forced refresh is done.
                lastRefreshTimestamp.set(System.currentTimeMillis())
                forceRefresh.accept(false)
            }
            .subscribeOn(Schedulers.io())
            .toObservable()

    fun startPolling(onLogout: () -> Unit) {
        // Each call adds another authentication subscription. Each true value restarts the ticker
        // through startPollingInternal, and false, including a turned-into-false error, stops it.
        disposables.add(
            authRepository.isUserAuthenticated()
                .onErrorReturnItem(false)
                .subscribe(
                    {
                        if (it) {
                            startPollingInternal(onLogout)
                        } else {
                            pollingDisposable?.dispose()
                            pollingDisposable = null
                        }
                    },
                    {
                        Timber.e(it, "Error setting up startPolling()")
                    }
                )
        )
    }

    private fun startPollingInternal(onLogout: () -> Unit) {
        // Disposing the previous ticker keeps only one ticker running after repeated true values.
        pollingDisposable?.dispose()

        pollingDisposable =
            Observable.interval(0, 1, TimeUnit.SECONDS)
            .withLatestFrom(forceRefresh) { _, shouldForceRefresh -> shouldForceRefresh }
            .map { shouldForceRefresh ->
                val currentTimestamp = System.currentTimeMillis()
                val lastRefresh = lastRefreshTimestamp.get()
                val requiredInterval = refreshIntervalMillis

                // Example: with a 30000 ms interval and a last refresh at 100000, the tick at
                // 129000 is skipped and the tick at 130000 fetches, unless a force is pending.
                shouldForceRefresh || (currentTimestamp - lastRefresh) >= requiredInterval
            }
            .filter{ it }
            .flatMap {
                // flatMap does not cancel an in-flight fetch, so a slow response can overlap the
                // next due tick and fetch twice; the ticks keep firing every second until a
                // response updates the timestamp. A failed poll leaves the polling running.
                getOnlineDataAndUpdateRelay(onLogout).onErrorResumeNext(Observable.empty())
            }
            .subscribeOn(Schedulers.io())
            .subscribe(
                {

                },
                {
                    Timber.e(it, "Error during online data polling")
                }
            )
    }
}
