/*
 * Shows one support ticket, with its messages and its metadata as key-value lines, and sends new
 * messages to it. The ticket id is read from the arguments. load fetches the ticket for the first
 * display and for each pull to refresh. A successful send returns the updated ticket, which is
 * shown through the same show method.
 */
package com.nordanex.thor.screens.support.ticket

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.support.Ticket
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.EditMessageView
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/** A ticket's conversation, with what it was opened about; the user can write to support. */
class TicketDetailsController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var root: ViewGroup
    lateinit var toolbar: Toolbar
    lateinit var errorText: TextView
    lateinit var loadingView: View
    lateinit var messagesList: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var editMessageView: EditMessageView
    lateinit var additionalDataText: TextView

    /**
     * Read from the arguments on each use, so it matches the id given to newInstance.
     */
    private val ticketId get() = args.getLong(TICKET_ID_KEY)

    override fun layoutRes() = R.layout.screen_ticket_details

    override fun onViewBound(view: View) {
        // The title is the id with a hash sign, so ticket 42 shows "#42".
        toolbar.title = "#$ticketId"
        toolbar.setBackNavigation { screenNavigator.pop() }
        messagesList.layoutManager = LinearLayoutManager(view.context)
        // A pull starts a fresh load, whose doFinally stops the refresh spinner.
        refreshLayout.setOnRefreshListener { disposables.add(load()) }
        editMessageView.sendButton.bindTranslate(R.string.send_btn)
        // If the answer carries data, that ticket is shown. Otherwise the answer's error message,
        // possibly null, goes to errorText. The ?: is reached only when data is null, because show
        // returns Unit.
        editMessageView.setOnSendListener { text ->
            disposables.add(duskyPrivateRepository.addTicketMessage(ticketId, text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> result.data?.let(::show) ?: showError(result.error?.message) })
        }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(load())

    /**
     * Shows the loading view first. doFinally then clears both the loading view and the refresh
     * spinner, whether the load succeeds, fails or is disposed.
     */
    private fun load(): Disposable {
        loadingView.isVisible = true
        return duskyPrivateRepository.getTicket(ticketId)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loadingView.isVisible = false; refreshLayout.isRefreshing = false }
            .subscribe(::show) { showError(it.message) }
    }

    private fun show(ticket: Ticket) {
        errorText.isVisible = false
        // Messages from support are prefixed with "> " so they stand apart from the user's own.
        messagesList.adapter = TextListAdapter(ticket.messages.map { (if (it.fromSupport) "> " else "") + it.text })
        // A null metadata map counts as empty, and entries with null values are dropped. So
        // {sessionId=7, locationId=null} shows only "sessionId: 7", one entry per line.
        additionalDataText.text = ticket.metadata.orEmpty().filterValues { it != null }.entries.joinToString("\n") { "${it.key}: ${it.value}" }
    }

    private fun showError(message: String?) {
        errorText.text = message
        errorText.isVisible = true
    }

    companion object {
        private const val TICKET_ID_KEY = "ticketId"

        fun newInstance(ticketId: Long) = TicketDetailsController(Bundle().apply { putLong(TICKET_ID_KEY, ticketId) })
    }
}
