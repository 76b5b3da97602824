/*
 * Screen listing the user's payment cards with the current payment provider. Its mode is kept in
 * args and the optional CardSelectedListener is kept on the instance. The subscription fetches the
 * provider and then its cards, and shows each card as one text row. A tap hands the card to the
 * listener and pops when the mode is CARD_SELECT and a listener is set. Otherwise it opens the
 * card's details. The add button goes to the add-card screen.
 */
package com.nordanex.thor.screens.payment.cards_list

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.data.payment.PaymentRequester
import com.nordanex.thor.screens.payment.wallet.cards.CardSelectedListener
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * The user's payment cards with the instance's provider. A tap shows a card's details, or, when a
 * card is being chosen ([CardListMode.CARD_SELECT]), hands it to the listener and closes.
 */
class CardsListController(args: Bundle) : BaseController(args) {

    /**
     * The mode is stored in args by name and read back with valueOf, so renaming a constant breaks
     * instances built with the old name.
     */
    enum class CardListMode { BROWSE, CARD_SELECT }

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var paymentRequester: PaymentRequester

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var rootView: CoordinatorLayout
    lateinit var cardsList: RecyclerView
    lateinit var addACardFab: FloatingActionButton
    lateinit var toolbar: Toolbar
    lateinit var loadingView: View

    /**
     * The listener lives only on this instance, not in args. A controller rebuilt from its bundle
     * has none, and taps then open the details instead.
     */
    private var cardSelectedListener: CardSelectedListener? = null

    /**
     * This throws if the mode key is missing or holds a name that is not a constant.
     */
    private val mode get() = CardListMode.valueOf(args.getString(MODE_KEY)!!)

    override fun layoutRes() = R.layout.screen_cards_list

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.payment_cards)
        toolbar.setBackNavigation { screenNavigator.pop() }
        cardsList.layoutManager = LinearLayoutManager(view.context)
        addACardFab.setOnClickListener { screenNavigator.goToAddCard() }
    }

    /**
     * The provider is fetched first, and its id selects which cards are loaded. The loading view
     * is hidden once the request ends either way.
     */
    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        paymentRepository.getPaymentProvider()
            .flatMap { paymentRequester.getPaymentCards(it.id) }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loadingView.isVisible = false }
            .subscribe({ cards ->
                cardsList.adapter = TextListAdapter(cards.map { "${it.issuer.orEmpty()} ${it.maskedNumber.orEmpty()}" }) { position ->
                    val listener = cardSelectedListener
                    // Both conditions are needed. In CARD_SELECT without a listener, the tap falls
                    // through to the details screen.
                    if (mode == CardListMode.CARD_SELECT && listener != null) {
                        listener.onPaymentCardSelected(cards[position])
                        // The screen closes after handing over the card, so the picker returns to
                        // whoever opened it.
                        screenNavigator.pop()
                    } else {
                        screenNavigator.goToPaymentCardDetails(cards[position])
                    }
                }
            }, Timber.Forest::e)
    )

    companion object {
        private const val MODE_KEY = "mode"

        // The listener is set after construction because a Bundle cannot carry it.
        fun newInstance(mode: CardListMode, listener: CardSelectedListener?) =
            CardsListController(Bundle().apply { putString(MODE_KEY, mode.name) }).apply { cardSelectedListener = listener }
    }
}
