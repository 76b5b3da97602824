package com.nordanex.thor.notifications

/** The keys of a push message's extras. */
enum class NotificationData(val key: String) {
    /**
     * Keys must match the push message's extras exactly, case included.
     */
    DATA("data"),
    TITLE("title"),
    BODY("body"),
    INVOICE_ID("invoiceId"),
    RICH_CONTENT("richContent")
}
