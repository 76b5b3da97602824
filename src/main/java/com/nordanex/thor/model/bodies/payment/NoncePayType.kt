package com.nordanex.thor.model.bodies.payment

/** What a card payment pays for, by the value the server expects. */
enum class NoncePayType(val value: Int) {
    /**
     * These numbers are what the server expects, so they must not change.
     */
    CHARGING(1),
    INVOICE_REPAYMENT(2),
    WALLET_DEPOSIT(3)
}
