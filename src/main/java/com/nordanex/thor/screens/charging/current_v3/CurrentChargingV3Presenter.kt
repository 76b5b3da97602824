/*
 * Runs the screen shown while a charging session is active. It watches the online-data stream to
 * learn which session is current and to leave the screen once that session disappears. It also
 * sends stop, force-stop and support requests. All subscriptions go into the screen-scoped
 * disposable manager, which stopping and navigating clear, and an error popup binds the stream
 * again. Results are observed on the main thread and shown through the activity view model's popup
 * relays, and navigation happens from a success popup's OK button or directly when the session
 * list becomes empty.
 */
package com.nordanex.thor.screens.charging.current_v3

import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.model.ResultErrorType
import com.nordanex.thor.model.bodies.support.AddTicketMetadata
import com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.model.enums.SupportCategoriesEnum
import com.nordanex.thor.screens.status_indicators.Popup
import com.nordanex.thor.screens.status_indicators.PopupStatus
import com.nordanex.thor.screens.status_indicators.PopupType
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.runOnMainThread
import com.nordanex.thor.util.extensions.bindProgressVM

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import timber.log.Timber

@ScreenScope
class CurrentChargingV3Presenter @Inject constructor(
    private val screenNavigator: ScreenNavigator,
    private val viewModel: CurrentChargingV3ViewModel,
    private val privateRepository: DuskyPrivateRepository,
    private val onlineDataService: OnlineDataService,
    @ForScreen private val disposableManager: DisposableManager,
    private val activityViewModel: ActivityViewModel
) {

    /**
     * Stays null until the first online-data emission stores a session; only after that is an
     * empty session list read as the session having ended.
     */
    private var currentChargingSession: CurrentChargingSession? = null

    init {
        bindOnlineDataService(onlineDataService)
    }

    /**
     * May run again after a failed stop, and each call adds a fresh subscription to the manager.
     */
    private fun bindOnlineDataService(onlineDataService: OnlineDataService) {
        disposableManager.add(
            onlineDataService
                .getOnlineData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (currentChargingSession != null && it.currentSessions.isEmpty()) {
                            // current session ended
                            goToNextScreen()
                        } else {
                            // Prefers the session the activity chose to view, blocking for the
                            // first value of that stream, and otherwise takes the first current
                            // session from the emission.
                            currentChargingSession =
                                (activityViewModel.currentViewChargingSession.blockingFirst()
                                    ?: it.currentSessions.first())
                        }
                    },
                    { Timber.e(it) }
                )
        )
    }

    fun onStopChargingClicked() {
        // Disposing every subscription here also ends the online-data stream, so a session ending
        // while the stop request is in flight no longer triggers goToNextScreen from that stream;
        // navigation then depends on the popups below, and an error popup binds the stream again.
        disposableManager.compositeDisposable.clear()
        // The stop request needs the session's evse, so it is only built when one is known.
        if (currentChargingSession?.evse != null) {
            // With isRoaming(false) true, the roaming endpoint is used and needs the roaming
            // platform id; otherwise evse, connector id and charge point id go to the regular stop
            // call.
            val apiCall = if (currentChargingSession!!.isRoaming(false)) {
                privateRepository.stopChargingRoaming(
                    currentChargingSession!!.evse!!,
                    currentChargingSession!!.roamingPlatformId!!
                )
            } else
                privateRepository.stopCharging(
                    currentChargingSession!!.evse!!,
                    currentChargingSession!!.connectorId,
                    currentChargingSession!!.chargePointId
                )
            // The loading popup is pushed through onPopupState before the request starts, with the
            // general error popup passed alongside it.
            val loadingState =
                PopupStatus(Popup.GENERAL_LOADING, Popup.GENERAL_ERROR)
            activityViewModel.onPopupState().accept(loadingState)

            disposableManager.add(
                apiCall
                    .bindProgressVM(viewModel.loading)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // Branches are tried in order: success shows a popup, the listed api
                            // error codes and AUTH errors go to force stop, and any other failure
                            // shows the error message.
                            when {
                                it.isSuccess -> {
                                    // Navigation waits for the user's OK, and a missing rateAppNow
                                    // value counts as false.
                                    val popup = Popup(
                                        PopupType.SUCCESS,
                                        onOkButton = {
                                            goToNextScreen(
                                                showAppReview = it.data?.rateAppNow
                                                    ?: false
                                            )
                                        }
                                    )
                                    activityViewModel.onPopupChanged().accept(popup)
                                }
                                it.error?.apiErrorCode == 6202L || it.error?.apiErrorCode == 6204L -> //Force stop required
                                    onForceStopChargingClicked()
                                it.error?.apiErrorCode == -1L || it.error?.errorType == ResultErrorType.AUTH || it.error?.apiErrorCode == 502L -> {
                                    onForceStopChargingClicked()
                                }
                                else -> {

                                    val popup = Popup(
                                        PopupType.ERROR,
                                        it.error?.message
                                    )
                                    activityViewModel.onPopupChanged().accept(popup)
                                    // The stream was cleared when stopping began, so it is bound
                                    // again to keep tracking the still-running session.
                                    bindOnlineDataService(onlineDataService)
                                }
                            }
                        },
                        { Timber.e(it) }
                    )
            )
        }

    }

    fun onSupportClicked() {
        // Opens a support ticket in the charging-problems category, with an empty first argument;
        // location and session ids are null when no session is known yet.
        screenNavigator.goToAddSupportTicket(
            NavigateToAddTicketBody(
                "",
                SupportCategoriesEnum.PROBLEMS_DURING_CHARGING,
                AddTicketMetadata(
                    locationId = currentChargingSession?.locationId,
                    sessionId = currentChargingSession?.sessionId
                )
            )
        )
    }

    /**
     * Runs on the user's request and also from the stop handler for the error cases listed there;
     * it sends only the connector id and does not clear existing subscriptions first.
     */
    fun onForceStopChargingClicked() {
        if (currentChargingSession != null) {
            disposableManager.add(
                privateRepository
                    .stopChargingByForce(currentChargingSession!!.connectorId)
                    .bindProgressVM(viewModel.loading)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            if (it.isSuccess) {
                                val popup = Popup(
                                    PopupType.SUCCESS,
                                    onOkButton = { goToNextScreen() }
                                )
                                activityViewModel.onPopupChanged().accept(popup)
                            } else {

                                val popup = Popup(
                                    PopupType.ERROR,
                                    it.error?.message
                                )
                                activityViewModel.onPopupChanged().accept(popup)
                                // On failure the online-data stream is bound again so that an
                                // ending session still leads away from the screen.
                                bindOnlineDataService(onlineDataService)
                            }
                        },
                        { Timber.e(it) }
                    )
            )
        }

    }

    /**
     * Clearing every subscription first stops the online-data stream from calling this again. A
     * non-roaming session with a session id opens the stop-charging screen with the review flag; a
     * roaming session or one without an id goes home.
     */
    private fun goToNextScreen(showAppReview: Boolean = false) {
        disposableManager.compositeDisposable.clear()
        runOnMainThread {
            if (currentChargingSession?.sessionId != null && currentChargingSession?.isRoaming(false) == false)
                screenNavigator.goToStopCharging(currentChargingSession?.sessionId!!, showAppReview)
            else
                screenNavigator.goHome()
        }
    }

    private fun showRateAppPopup() {
        // The object carries true, the session id and the roaming flag, which becomes false when
        // no session is known, and is pushed through the view model's review relay.
        val appReviewObj = CurrentChargingV3ViewModel.AppReviewObject(
            true,
            currentChargingSession?.sessionId,
            currentChargingSession?.isRoaming(false) ?: false
        )
        viewModel.showAppReviewPopupUpdated().accept(appReviewObj)
    }
}
