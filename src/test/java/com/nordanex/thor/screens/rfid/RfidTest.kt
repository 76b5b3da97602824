/*
 * Covers the RFID screens reached through goToRfidIfEnabled. With the list enabled, a signed-in
 * user orders a card, activates it from the activate screen's toolbar and sees its state in
 * rfid_list change from ORDERED to ACTIVE. With the list disabled, the same call opens
 * RFIDActivateController directly.
 */
package com.nordanex.thor.screens.rfid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.model.InstanceData
import com.nordanex.thor.screens.rfid.activate.RFIDActivateController
import com.nordanex.thor.ui.profile.goToRfidIfEnabled
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RfidTest {

    /**
     * Reads the text of each row the RecyclerView has laid out; a row that is not a TextView fails
     * the cast.
     */
    private fun MainActivity.cards(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rfid_list)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun MainActivity.top() = getRouter().backstack.last().controller()

    @Test
    fun anOrderedCardIsActivatedAndListedAsActive() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        // InstanceData is built here instead of being fetched, so this flag alone decides which
        // screen opens.
        goToRfidIfEnabled(InstanceData(rfidShowListEnabled = true), activity.screenNavigator)
        Start.settle()
        activity.findViewById<View>(R.id.fab_order_rfid).performClick()
        Start.settle()
        assertEquals(listOf("RFID-000001 (ORDERED)"), activity.cards())

        activity.findViewById<View>(R.id.fab_add_rfid).performClick()
        Start.settle()
        // The activate screen is reached from the top controller's toolbar, and its first menu
        // item is run by id to activate the ordered card.
        val toolbarMenu = (activity.top() as RFIDActivateController).toolbar.menu
        toolbarMenu.performIdentifierAction(toolbarMenu.getItem(0).itemId, 0)
        Start.settle()

        assertEquals(listOf("RFID-000001 (ACTIVE)"), activity.cards())
    }

    @Test
    fun withoutTheListTheProfileGoesStraightToActivating() = Backend().use { backend ->
        val activity = Start.launch(backend)
        // This case runs without signing in and checks only which controller ends up on top.
        goToRfidIfEnabled(InstanceData(rfidShowListEnabled = false), activity.screenNavigator)
        Start.settle(1)

        assertEquals(RFIDActivateController::class.java, activity.top().javaClass)
    }
}
