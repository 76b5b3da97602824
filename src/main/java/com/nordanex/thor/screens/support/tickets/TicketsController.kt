/*
 * Lists the user's support tickets and opens one's details on tap. A toolbar action starts a new
 * ticket. The list is fetched once through subscriptions, and errors are only logged.
 */
package com.nordanex.thor.screens.support.tickets

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setAction
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The user's support tickets; a tap opens one, the toolbar's action opens a new one. */
class TicketsController : BaseController() {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var ticketsList: RecyclerView

    override fun layoutRes() = R.layout.screen_tickets

    override fun onViewBound(view: View) {
        ticketsList.layoutManager = LinearLayoutManager(view.context)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.nav_support)
            setBackNavigation { screenNavigator.pop() }
            // The action's title arrives through bindTranslate's callback, and setAction is called
            // with it. The new ticket starts from a body with only its first argument given.
            bindTranslate(R.string.new_ticket) { title ->
                setAction(title) { screenNavigator.goToAddSupportTicket(NavigateToAddTicketBody("")) }
            }
        }
    }

    /**
     * Each row shows the id, category and status, then the first message's text on a second line.
     * Missing parts are blank.
     */
    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPrivateRepository.getTickets()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tickets ->
                ticketsList.adapter = TextListAdapter(tickets.map { "#${it.id} ${it.category.orEmpty()} (${it.status.orEmpty()})\n${it.messages.firstOrNull()?.text.orEmpty()}" }) {
                    // The tapped position indexes the same tickets list the rows came from.
                    screenNavigator.goToTicketDetails(tickets[it].id)
                }
            }, Timber.Forest::e)
    )
}
