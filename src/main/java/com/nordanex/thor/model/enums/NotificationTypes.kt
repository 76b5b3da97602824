package com.nordanex.thor.model.enums

/** The push message types, by the MessageType value the server sends. */
enum class NotificationTypes(val value: String) {
    /**
     * Each value must equal the server's MessageType string, case included.
     */
    USER_PAYMENT_BLOCKED("UserPaymentBlocked"),
    USER_PAYMENT_UNBLOCKED("UserPaymentUnblocked"),
    MARKETING("Marketing"),
    TECHNICAL("Technical"),
    NEW_COUPONS("NewCoupons"),
    NEW_COUPONS_TESTING("NewCouponsTesting")
}
