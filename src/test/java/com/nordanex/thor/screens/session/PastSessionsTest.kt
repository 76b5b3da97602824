/*
 * Follows the menu's sessions button to a list of two past sessions and opens the first one's
 * summary. From there it downloads the invoice and opens a dispute ticket. The invoice is checked
 * in the app's external downloads directory by the PDF header of its contents. The dispute is
 * checked by AddTicketController landing on top of the router.
 */
package com.nordanex.thor.screens.session

import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.screens.support.tickets.add.AddTicketController
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PastSessionsTest {

    @Test
    fun theMenusSessionsOpenASummaryWhoseInvoiceIsDownloaded() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.findViewById<View>(R.id.btn_action_three).performClick()
        Start.settle()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // childCount counts only the rows that are laid out, which here are both sessions the
        // backend returns.
        assertEquals(2, list.childCount)
        list.getChildAt(0).performClick()
        Start.settle()

        assertEquals("Harbour Garage", activity.findViewById<TextView>(R.id.tv_location_name).text.toString())
        assertEquals("5.68 EUR", activity.findViewById<TextView>(R.id.tv_total_cost).text.toString())
        activity.findViewById<View>(R.id.btn_invoice).performClick()
        Start.settle(1)
        // The file name must match the one the invoice download wrote into the app's external
        // downloads directory.
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Invoice-2026-501.pdf")
        // Only the leading PDF signature is checked, not the rest of the document.
        assertTrue(file.readText().startsWith("%PDF"))

        activity.findViewById<View>(R.id.btn_dispute).performClick()
        Start.settle()
        assertEquals(AddTicketController::class.java, activity.getRouter().backstack.last().controller().javaClass)
    }
}
