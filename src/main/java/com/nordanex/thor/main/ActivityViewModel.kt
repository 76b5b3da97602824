package com.nordanex.thor.main

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.nordanex.thor.di.ActivityScope
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.model.dialog.AlertDialogDataMessage
import com.nordanex.thor.screens.status_indicators.Popup
import com.nordanex.thor.screens.status_indicators.PopupStatus
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/** State shared by the screens of one activity. */
@ActivityScope
class ActivityViewModel @Inject constructor() {

    /** An in-app notification; popUpType 3 is shown as a bottom sheet. */
    data class Notification(val popUpType: String?, val title: String?, val contentBody: String?)

    /**
     * Behavior relays hand their latest value to each new subscriber. Publish relays pass on only
     * what is sent after subscribing, so a screen that subscribes late misses those events. This
     * one starts with an all-null notification.
     */
    private val notificationRelay = BehaviorRelay.createDefault(Notification(null, null, null))
    private val alertDialogRelay = PublishRelay.create<AlertDialogDataMessage>()
    private val eservicePaymentResponseRelay = PublishRelay.create<EservicePaymentResponse>()
    /**
     * No initial value: subscribers hear nothing until the first non-null state.
     */
    private val networkConnectionRelay = BehaviorRelay.create<Boolean>()
    private val braintreeResetRelay = PublishRelay.create<Unit>()
    private val popupRelay = PublishRelay.create<Popup>()
    private val mapBannerRelay = BehaviorRelay.createDefault(true)
    private val popupDismissRelay = PublishRelay.create<Boolean>()
    private val popupStateRelay = PublishRelay.create<PopupStatus>()
    private val braintreeRequestRelay = PublishRelay.create<BraintreePaymentRequest>()
    /**
     * Starts with a failed response with no result, which every new subscriber receives first.
     */
    private val braintreeResponseRelay = BehaviorRelay.createDefault(BraintreePaymentResponse(false, null, null))

    /** The running session the current-charging screens show. */
    val currentViewChargingSessionUpdated: BehaviorRelay<CurrentChargingSession> = BehaviorRelay.create()

    /**
     * The same relay, read-only for screens that only observe it.
     */
    val currentViewChargingSession: Observable<CurrentChargingSession> = currentViewChargingSessionUpdated

    fun notification(): Observable<Notification> = notificationRelay

    /** Whether the map shows its banner: until the user closes it. */
    fun mapBanner(): Observable<Boolean> = mapBannerRelay

    /**
     * Held per activity, so a new activity shows the banner again from its initial true.
     */
    fun onMapBanner(): Consumer<Boolean> = mapBannerRelay

    fun onAlertDialog(): Consumer<AlertDialogDataMessage> = alertDialogRelay

    fun alertDialog(): Observable<AlertDialogDataMessage> = alertDialogRelay

    fun onEservicePaymentResponse(): Consumer<EservicePaymentResponse> = eservicePaymentResponseRelay

    fun eservicePaymentResponse(): Observable<EservicePaymentResponse> = eservicePaymentResponseRelay

    /** Shows a status sheet, or changes the status of the one shown. */
    fun onPopupChanged(): Consumer<Popup> = popupRelay

    /**
     * The same relay as onPopupChanged.
     */
    fun onPopup(): Consumer<Popup> = onPopupChanged()

    fun popup(): Observable<Popup> = popupRelay

    /** Opens a new status sheet: its first status, and the one that replaces it if that lasts too long. */
    fun onPopupState(): Consumer<PopupStatus> = popupStateRelay

    fun popupState(): Observable<PopupStatus> = popupStateRelay

    /** True closes the status sheet. */
    fun onPopupDismiss(): Consumer<Boolean> = popupDismissRelay

    fun popupDismiss(): Observable<Boolean> = popupDismissRelay

    fun onBraintreePaymentRequest(): Consumer<BraintreePaymentRequest> = braintreeRequestRelay

    fun braintreePaymentRequest(): Observable<BraintreePaymentRequest> = braintreeRequestRelay

    fun onBraintreePaymentResponse(): Consumer<BraintreePaymentResponse> = braintreeResponseRelay

    fun braintreePaymentResponse(): Observable<BraintreePaymentResponse> = braintreeResponseRelay

    /** A null connection state is not passed on. */
    fun onNetworkConnection(): Consumer<Boolean?> = Consumer { connected -> connected?.let(networkConnectionRelay::accept) }

    fun resetBraintree() = braintreeResetRelay.accept(Unit)
}
