/*
 * Lists the user's RFID cards and keeps the list current. load fetches the cards, shows each one
 * as its number with its status in brackets, and opens the edit screen for the tapped card. It
 * runs on subscription, on pull-to-refresh and after a successful order. The activate button only
 * navigates. The order button asks the server for a new card, then reloads the list or shows the
 * server's error text.
 */
package com.nordanex.thor.screens.rfid

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import com.nordanex.thor.views.ViewLabelFab
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The user's RFID cards; a tap opens one; the buttons activate a card or order a new one. */
class RFIDController : BaseController() {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var list: RecyclerView
    lateinit var addRfidFab: ViewLabelFab
    lateinit var orderRfidFab: ViewLabelFab
    lateinit var refreshLayout: SwipeRefreshLayout

    override fun layoutRes() = R.layout.screen_rfid

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.nav_rfid)
            setBackNavigation { screenNavigator.pop() }
        }
        // Set once here; each load replaces only the adapter.
        list.layoutManager = LinearLayoutManager(view.context)
        addRfidFab.bindTranslate(R.string.rfid_activate)
        orderRfidFab.bindTranslate(R.string.rfid_order)
        addRfidFab.setOnClickListener { screenNavigator.goToRfidActivate() }
        orderRfidFab.setOnClickListener {
            // Only a result with isSuccess reloads the list; otherwise the error message, or empty
            // text when there is none, shows in a Snackbar anchored on the list.
            disposables.add(duskyPrivateRepository.orderRfidCard()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    if (result.isSuccess) disposables.add(load()) else Snackbar.make(list, result.error?.message.orEmpty(), Snackbar.LENGTH_LONG).show()
                })
        }
        // Each pull adds a new load to disposables; load's doFinally stops the spinner.
        refreshLayout.setOnRefreshListener { disposables.add(load()) }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(load())

    /**
     * A card numbered 1234 with status ACTIVE reads "1234 (ACTIVE)". The click index picks from
     * the same cards list, so each row opens its own card. doFinally clears the refresh spinner
     * after success or error, including the first load, when it was not spinning.
     */
    private fun load() = duskyPrivateRepository.getRfidCards()
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally { refreshLayout.isRefreshing = false }
        .subscribe({ cards ->
            list.adapter = TextListAdapter(cards.map { "${it.number} (${it.status})" }) { screenNavigator.goToRfidEdit(cards[it]) }
        }, Timber.Forest::e)
}
