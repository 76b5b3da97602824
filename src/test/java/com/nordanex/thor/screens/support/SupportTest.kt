/*
 * Covers support reached from the menu's fifth action button. A signed-in user sends a ticket,
 * finds it in TicketsController's list, opens TicketDetailsController and adds a reply. When
 * external support is enabled in backend.instance, the same button instead loads the configured
 * link in a WebView. rows reads each laid-out row as a TextView, so a ticket row holds its summary
 * and first message on two lines.
 */
package com.nordanex.thor.screens.support

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.support.ticket.TicketDetailsController
import com.nordanex.thor.screens.support.tickets.TicketsController
import com.nordanex.thor.views.EditMessageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportTest {

    private fun MainActivity.top() = getRouter().backstack.last().controller()

    private fun RecyclerView.rows() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun aTicketSentFromTheMenuIsListedWithItsMessages() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.findViewById<View>(R.id.btn_action_five).performClick()
        Start.settle(1)
        // The add-ticket screen is opened directly, with an empty body, once the support screen
        // has settled.
        activity.screenNavigator.goToAddSupportTicket(com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody(""))
        Start.settle(1)
        // Start.type is given the spinner itself, to pick the category by its label.
        Start.type(activity.findViewById(R.id.spinner_categories), "Payment issues")
        Start.type(activity.findViewById(R.id.tv_message), "I was charged twice")
        activity.findViewById<View>(R.id.btn_send).performClick()
        Start.settle()

        assertEquals(TicketsController::class.java, activity.top().javaClass)
        val list = activity.findViewById<RecyclerView>(R.id.ticketsList)
        // The first ticket gets number 1 and the open state, and its message sits on a second line
        // of the same row.
        assertEquals(listOf("#1 Payment issues (open)\nI was charged twice"), list.rows())

        list.getChildAt(0).performClick()
        Start.settle()
        assertEquals(TicketDetailsController::class.java, activity.top().javaClass)
        val edit = activity.findViewById<EditMessageView>(R.id.edit_message_view)
        // EditMessageView exposes its text field and send button, so the reply is set and sent on
        // them directly.
        edit.messageText.setText("Still waiting")
        edit.sendButton.performClick()
        Start.settle()
        // The details list holds the original message followed by the reply, in sending order.
        assertEquals(listOf("I was charged twice", "Still waiting"), activity.findViewById<RecyclerView>(R.id.messages_list).rows())
    }

    @Test
    fun externalSupportOpensTheOperatorsPage() = Backend().use { backend ->
        backend.instance += mapOf("externalSupportEnabled" to true, "externalSupportLink" to backend.baseUrl + "help")
        val activity = Start.launch(backend)
        activity.findViewById<View>(R.id.btn_action_five).performClick()
        Start.settle(1)

        // No sign-in is done here; the check is only the URL the shadow WebView last loaded.
        assertEquals(backend.baseUrl + "help", shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
