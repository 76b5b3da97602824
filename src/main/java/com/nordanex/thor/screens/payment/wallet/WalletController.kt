/*
 * Shows the wallet balance and tops it up. loadBalance fetches the wallet and writes its balance
 * and currency into balanceText; it runs on subscription and again after each successful top-up. A
 * top-up parses the typed amount, fetches the payment provider, picks a card from that provider's
 * cards and sends a wallet-deposit purchase. onPurchase then reloads the balance or shows the
 * server's message in a Snackbar. balanceText is read by both loadBalance and show, so onViewBound
 * has to bind it before either runs. The cards and invoices buttons only navigate.
 */
package com.nordanex.thor.screens.payment.wallet

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.data.payment.PaymentRequester
import com.nordanex.thor.model.bodies.payment.NoncePayType
import com.nordanex.thor.model.enums.PurchaseStatusEnum
import com.nordanex.thor.model.payment.PurchaseWithNonceResponse
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * The wallet: its balance, a top-up of the amount typed (paid with the user's default card), and the
 * way to the payment cards. A payment the provider does not approve is shown with its reason.
 */
class WalletController : BaseController() {

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var paymentRequester: PaymentRequester

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    private lateinit var balanceText: TextView
    private lateinit var amountText: EditText

    override fun layoutRes() = R.layout.screen_wallet

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.nav_payment)
            setBackNavigation { screenNavigator.pop() }
        }
        balanceText = view.findViewById(R.id.tv_balance)
        amountText = view.findViewById(R.id.et_amount)
        view.findViewById<MaterialButton>(R.id.btn_top_up).apply {
            bindTranslate(R.string.top_up)
            setOnClickListener { topUp() }
        }
        view.findViewById<MaterialButton>(R.id.btn_cards).apply {
            bindTranslate(R.string.payment_cards)
            setOnClickListener { screenNavigator.goToPaymentCards() }
        }
        view.findViewById<MaterialButton>(R.id.btn_invoices).apply {
            bindTranslate(R.string.invoices)
            setOnClickListener { screenNavigator.goToInvoices() }
        }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(loadBalance())

    /**
     * Two decimals, then the currency: balance 12.5 with currency EUR gives "12.50 EUR".
     * String.format uses the default locale, so the decimal separator can be a comma. Failures are
     * only logged and leave the old text.
     */
    private fun loadBalance() = paymentRequester.getWallet()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ balanceText.text = "%.2f %s".format(it.balance, it.currency) }, Timber.Forest::e)

    private fun topUp() {
        // A blank or non-numeric entry, such as "" or "abc", parses to null and the tap does
        // nothing; "12.5" gives 12.5.
        val amount = amountText.text.toString().toDoubleOrNull() ?: return
        // Each step needs the one before it: the provider's id selects the card list, and the
        // provider and the card feed the purchase. The chain is kept in disposables with the
        // screen's other work.
        disposables.add(paymentRepository.getPaymentProvider()
            .flatMap { provider ->
                paymentRequester.getPaymentCards(provider.id).flatMap { cards ->
                    val card = cards.firstOrNull { it.isDefault } ?: cards.firstOrNull()
                    // The card marked default wins, otherwise the first card listed. With no cards
                    // the chain fails with the localized hint to add a card first, and the error
                    // handler shows that hint in a Snackbar.
                    if (card == null) Single.error(IllegalStateException(localisationService.getLocalizedText(R.string.add_card_first)))
                    else paymentRequester.purchaseWithNonce(amount, provider.provider!!, null, localisationService.getLocalizedText(R.string.wallet_deposit),
                        card.id, NoncePayType.WALLET_DEPOSIT.value)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onPurchase(it) }, { show(it.message) }))
    }

    private fun onPurchase(response: PurchaseWithNonceResponse) {
        // Only a status equal to SUCCESS's id reloads the balance. Any other status, or a missing
        // one, shows the status message instead.
        if (response.purchaseStatus?.status == PurchaseStatusEnum.SUCCESS.id) disposables.add(loadBalance())
        else show(response.purchaseStatus?.message)
    }

    /**
     * Anchored on balanceText; a null message gives an empty Snackbar.
     */
    private fun show(message: String?) = Snackbar.make(balanceText, message.orEmpty(), Snackbar.LENGTH_LONG).show()
}
