/*
 * Screen showing one payment card, which is passed in args by newInstance. It fills issuer, masked
 * number and expiry, and translates a verified or not-verified note from the card's flag. The
 * action button deletes the card through PaymentRequester and pops on success. A failure is only
 * logged.
 */
package com.nordanex.thor.screens.payment.payment_card_details

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.payment.PaymentRequester
import com.nordanex.thor.model.payment.payment_card_list.PaymentCard
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import timber.log.Timber

/** A payment card: issuer, number, expiry, whether it is verified; the action removes it. */
class PaymentCardDetailsController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var paymentRequester: PaymentRequester

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var cardIssuerText: TextView
    lateinit var cardNumberText: TextView
    lateinit var dateExpiredText: TextView
    lateinit var infoText: TextView
    lateinit var actionButton: TextView
    lateinit var toolbar: Toolbar

    /**
     * This is read from args on every access. The cast throws if the key is missing, which
     * newInstance prevents.
     */
    private val card get() = args.getSerializable(CARD_KEY) as PaymentCard

    override fun layoutRes() = R.layout.screen_payment_card_details

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.payment_cards)
        toolbar.setBackNavigation { screenNavigator.pop() }
        cardIssuerText.text = card.issuer
        cardNumberText.text = card.maskedNumber
        dateExpiredText.text = card.expiry
        // Only the card's verified flag picks the text; nothing else about the card is checked.
        infoText.bindTranslate(if (card.isVerified) R.string.card_verified else R.string.card_not_verified)
        actionButton.bindTranslate(R.string.remove_btn)
        actionButton.setOnClickListener {
            // Each tap starts its own delete request, and nothing disables the button meanwhile.
            // The card's id is all that is sent.
            disposables.add(paymentRequester.deletePaymentCard(card.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ screenNavigator.pop() }, Timber.Forest::e))
        }
    }

    companion object {
        private const val CARD_KEY = "card"

        fun newInstance(card: PaymentCard) = PaymentCardDetailsController(Bundle().apply { putSerializable(CARD_KEY, card) })
    }
}
