package com.nordanex.thor.screens.payment.wallet.cards

import com.nordanex.thor.model.payment.payment_card_list.PaymentCard

/** Told of the card the user picks from the cards list. */
interface CardSelectedListener {
    /**
     * Called with the card the user picked.
     */
    fun onPaymentCardSelected(paymentCard: PaymentCard)
}
