/*
 * Routes an incoming push message to a screen. The message type is lowercased and matched against
 * the wire names in MessageType, and for some types a parameter read from the extras bundle picks
 * the destination. Types without a branch, and the helpdesk branch, do nothing.
 */
package com.nordanex.thor.notifications

import android.content.Context
import android.os.Bundle
import com.nordanex.thor.screens.coupon.list.CouponListController
import com.nordanex.thor.ui.ScreenNavigator
import java.util.Locale

class NotificationsHandler(val context: Context,
                           val screenNavigator: ScreenNavigator) {

    fun handleNotification(messageType: String, extras: Bundle) {
        // Locale.ROOT keeps matching independent of the device locale, so "NewCouponDelivery"
        // still matches newcoupondelivery.
        when (messageType.lowercase(Locale.ROOT)) {
            MessageType.CHARGING_VEHICLE_FULL.type -> {
                val stringParam = extras.getString(MessageType.CHARGING_VEHICLE_FULL.param)
                stringParam?.let {
                    // A missing ChargingSessionId extra skips navigation; a non-numeric one makes
                    // toLong throw NumberFormatException.
                    screenNavigator.goToStopCharging(it.toLong())
                }
            }
            MessageType.NEW_COUPON_DELIVERY.type -> {
                screenNavigator.goToCouponsList(CouponListController.Mode.BROWSING, null, null)
            }
            MessageType.INVOICE_READY.type -> {
                val invoiceId: String? = extras.getString(MessageType.INVOICE_READY.param)
                screenNavigator.goToInvoices()
            }
            MessageType.HELPDESK_TICKET_RESPONSE.type -> {

            }
        }
    }

    /**
     * type is the lowercase wire name compared in handleNotification; param is the extras key for
     * that message, empty when none is read.
     */
    enum class MessageType(val type: String, val param: String = "") {
        USER_ACCOUNT_BLOCKED("useraccountblocked"),
        INVOICE_READY("invoicedocumentready", "InvoiceId"),
        RESERVATION_APPROACHING("reservationisapproaching"),
        CHARGING_STARTED("chargingsessionstarteduser"),
        CHARGING_ENDED("chargingsessionendedregulary"),
        USER_PREPAYMENT_ACCOUNT_EMPTY("userprepaymentaccountempty"),
        CHARGING_ENDED_WITH_FAULT("chargingsessionendedwithfault"),
        HELPDESK_TICKET_RESPONSE("helpdeskticketoperatorresponded", "TicketId"),
        CHARGING_VEHICLE_FULL("chargingsessionvehicleisfull", "ChargingSessionId"),
        NEW_COUPON_DELIVERY("newcoupondelivery")
    }

}
