/*
 * Screen for adding a payment card. CardTokenizer turns the number, expiry and CCV into a nonce on
 * the spot. The repository then supplies the payment provider, and its id goes with the nonce to
 * PaymentRequester.addPaymentCard. Success pops the screen. A failure shows its message in a
 * snackbar and is logged. Progress is visible only while the request runs.
 */
package com.nordanex.thor.screens.payment.add_card

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import billing.CardTokenizer
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.data.payment.PaymentRequester
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * A new payment card: the provider's client turns the card typed in into a nonce, which the server
 * adds to the user's cards; the server's refusal is shown in a snackbar.
 */
class AddCardController : BaseController() {

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var paymentRequester: PaymentRequester

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var toolbar: Toolbar
    lateinit var ccvTil: TextInputLayout
    lateinit var nameTil: TextInputLayout
    lateinit var ccvText: TextInputEditText
    lateinit var nameText: TextInputEditText
    lateinit var addCardBtn: MaterialButton
    lateinit var scanCardBtn: MaterialButton
    lateinit var lastnameTil: TextInputLayout
    lateinit var lastnameText: TextInputEditText
    lateinit var cardNumberTil: TextInputLayout
    lateinit var cardNumberText: TextInputEditText
    lateinit var expiryDateText: TextInputEditText
    lateinit var expiryDateTil: TextInputLayout
    lateinit var progressView: View

    override fun layoutRes() = R.layout.screen_add_card

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.add_card)
        toolbar.setBackNavigation { screenNavigator.pop() }
        nameTil.bindTranslateHint(R.string.card_first_name)
        lastnameTil.bindTranslateHint(R.string.card_last_name)
        cardNumberTil.bindTranslateHint(R.string.card_number)
        expiryDateTil.bindTranslateHint(R.string.card_expiry)
        ccvTil.bindTranslateHint(R.string.card_ccv)
        addCardBtn.bindTranslate(R.string.add_card)
        scanCardBtn.bindTranslate(R.string.scan_card)
    }

    fun onAddCard() {
        // Tokenizing runs synchronously on the click, before any network call. The tokenizer
        // receives only the number, expiry and CCV fields.
        val nonce = CardTokenizer.tokenize(cardNumberText.text.toString(), expiryDateText.text.toString(), ccvText.text.toString())
        progressView.isVisible = true
        // The provider is fetched on every tap, and its id is what addPaymentCard is called with.
        disposables.add(paymentRepository.getPaymentProvider()
            .flatMap { paymentRequester.addPaymentCard(it.id, nonce) }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe({ screenNavigator.pop() }, { Snackbar.make(addCardBtn, it.message.orEmpty(), Snackbar.LENGTH_LONG).show(); Timber.e(it) }))
    }

    // Scanning a card needs the device's camera reader, which this device does not have.
    fun onScanCard() {
    }
}
