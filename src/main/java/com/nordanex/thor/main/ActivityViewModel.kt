package com.nordanex.thor.main

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.nordanex.thor.di.ActivityScope
import com.nordanex.thor.model.dialog.AlertDialogDataMessage
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/** State shared by the screens of one activity. */
@ActivityScope
class ActivityViewModel @Inject constructor() {

    /** An in-app notification; popUpType 3 is shown as a bottom sheet. */
    data class Notification(val popUpType: String?, val title: String?, val contentBody: String?)

    private val notificationRelay = BehaviorRelay.createDefault(Notification(null, null, null))
    private val alertDialogRelay = PublishRelay.create<AlertDialogDataMessage>()
    private val eservicePaymentResponseRelay = PublishRelay.create<EservicePaymentResponse>()
    private val networkConnectionRelay = BehaviorRelay.create<Boolean>()
    private val braintreeResetRelay = PublishRelay.create<Unit>()

    fun notification(): Observable<Notification> = notificationRelay

    fun onAlertDialog(): Consumer<AlertDialogDataMessage> = alertDialogRelay

    fun alertDialog(): Observable<AlertDialogDataMessage> = alertDialogRelay

    fun onEservicePaymentResponse(): Consumer<EservicePaymentResponse> = eservicePaymentResponseRelay

    /** A null connection state is not passed on. */
    fun onNetworkConnection(): Consumer<Boolean?> = Consumer { connected -> connected?.let(networkConnectionRelay::accept) }

    fun resetBraintree() = braintreeResetRelay.accept(Unit)
}
