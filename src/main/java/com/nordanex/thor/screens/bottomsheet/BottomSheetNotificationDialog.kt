package com.nordanex.thor.screens.bottomsheet

import com.nordanex.thor.localisation.LocalisationService

/** A push message shown in a sheet; for a coupon message its button opens the coupons. */
class BottomSheetNotificationDialog(
    title: String,
    body: String,
    private val isCouponNotification: Boolean,
    private val listener: NotificationInterface,
    localisationService: LocalisationService
) : MessageBottomSheet(title, body, localisationService) {

    /**
     * Any other message only closes, since the base class dismisses after onOk.
     */
    override fun onOk() {
        if (isCouponNotification) listener.onAction()
    }
}
