package com.nordanex.thor.screens.bottomsheet

/** What a notification sheet's button does. */
fun interface NotificationInterface {
    /**
     * The sheet's button runs this only for coupon messages.
     */
    fun onAction()
}
