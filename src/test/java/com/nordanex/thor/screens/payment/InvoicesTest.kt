/*
 * Tests the wallet's invoices for a signed-in user with one card: listing and downloading, card
 * payments that are declined or approved, the provider's sheet, the Nets web page flow and which
 * row the presenter tracks while paying. invoicesWithACard adds a card, returns to the root and
 * opens the invoices from the payment dashboard, and payFirstWithTheCard pays the first row with
 * that card. The backend's paymentProvider and paymentsApproved switches decide how payments go,
 * and purchases counts the purchase requests the backend has seen.
 */
package com.nordanex.thor.screens.payment

import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.payment.invoices.InvoicesController
import com.nordanex.thor.screens.status_indicators.PopupBottomSheet
import com.nordanex.thor.screens.web.WebViewController
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InvoicesTest {

    private fun MainActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Null when no popup sheet is found or it has no view; otherwise the text of its title.
     */
    private fun MainActivity.popupTitle() = (supportFragmentManager.findFragmentByTag(PopupBottomSheet::class.java.name) as PopupBottomSheet?)
        ?.view?.text(R.id.tv_bottom_sheet_title)

    private fun MainActivity.purchases(backend: Backend) = backend.requests.count { it == "POST api/payment/purchase" }

    /** Signed in with a card, on the wallet's invoices. */
    private fun invoicesWithACard(backend: Backend): MainActivity {
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.screenNavigator.goToPaymentCards()
        Start.settle()
        activity.findViewById<View>(R.id.fab_add_card).performClick()
        Start.settle()
        Start.type(activity.findViewById(R.id.tv_card_number), "4111 1111 1111 1111")
        activity.findViewById<View>(R.id.btn_add_card).performClick()
        Start.settle()
        // Popping to the root before the dashboard keeps the card screens off the backstack.
        activity.getRouter().popToRoot()
        activity.screenNavigator.goToPaymentDashboard()
        Start.settle()
        activity.findViewById<View>(R.id.btn_invoices).performClick()
        Start.settle()
        return activity
    }

    /** Pay now on the first invoice, and the card chosen in the list that opens. */
    private fun MainActivity.payFirstWithTheCard() {
        rows()[0].findViewById<View>(R.id.btn_pay_now).performClick()
        Start.settle()
        findViewById<RecyclerView>(R.id.cards_list).getChildAt(0).performClick()
        Start.settle(1)
    }

    @Test
    fun theWalletsInvoicesAreListedAndOneIsDownloaded() = Backend().use { backend ->
        val activity = invoicesWithACard(backend)
        // Two invoices are listed in this order, and the first is not paid yet.
        assertEquals(listOf("5.68 EUR", "8.51 EUR"), activity.rows().map { it.text(R.id.tv_invoice_amount) })
        assertEquals("Not paid yet", activity.rows()[0].text(R.id.tv_invoice_status))

        activity.rows()[1].findViewById<View>(R.id.btn_download).performClick()
        Start.settle(1)
        // The second invoice is saved in the app's downloads directory, and its content names
        // invoice 502.
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Invoice-2026-502.pdf")
        assertTrue(file.readText().contains("Invoice 502"))
    }

    @Test
    fun aCardPaymentDeclinedShowsTheErrorAndOneApprovedMarksTheInvoicePaid() = Backend().use { backend ->
        backend.paymentProvider = 3 to "bePaid"
        val activity = invoicesWithACard(backend)
        activity.payFirstWithTheCard()
        assertEquals("Error", activity.popupTitle())
        assertTrue(activity.rows()[0].findViewById<View>(R.id.btn_pay_now).isEnabled)
        assertEquals("Not paid yet", activity.rows()[0].text(R.id.tv_invoice_status))

        backend.paymentsApproved = true
        activity.payFirstWithTheCard()
        assertEquals("Payment successful", activity.popupTitle())
        assertEquals("Paid", activity.rows()[0].text(R.id.tv_invoice_status))
    }

    @Test
    fun payingThroughTheProvidersSheetLeavesTheInvoiceOpen() = Backend().use { backend ->
        val activity = invoicesWithACard(backend)
        // Tapping pay now without choosing a card only fetches the payment prerequisites, so no
        // purchase is posted and the invoice stays unpaid.
        activity.rows()[0].findViewById<View>(R.id.btn_pay_now).performClick()
        Start.settle()

        assertTrue(backend.requests.contains("GET api/payment/prerequisites"))
        assertEquals(0, activity.purchases(backend))
        assertEquals("Not paid yet", activity.rows()[0].text(R.id.tv_invoice_status))
    }

    @Test
    fun netsPaysAgainOnlyWhenItsPageAnswersOk() = Backend().use { backend ->
        backend.paymentProvider = 2 to "Nets"
        val activity = invoicesWithACard(backend)
        // Makes the Nets page answer by handing the web view client a main-frame GET redirect to
        // nets/return with the given response code.
        fun netsPageAnswers(code: String) {
            val webView = activity.getRouter().backstack.last().controller().view!!.findViewById<WebView>(R.id.web_view)
            val redirect = Uri.parse(backend.baseUrl + "nets/return?responseCode=$code")
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : android.webkit.WebResourceRequest {
                override fun getUrl() = redirect
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            Start.settle(1)
        }

        // With Nets, paying opens a WebViewController for the provider's page.
        activity.payFirstWithTheCard()
        assertEquals(WebViewController::class.java, activity.getRouter().backstack.last().controller().javaClass)
        // Trace: Cancel leaves one purchase, shows Error and keeps pay now enabled; the second
        // payment makes a second purchase and its OK answer posts a third, yet the popup still
        // reads Error.
        netsPageAnswers("Cancel")
        assertEquals(1, activity.purchases(backend))
        assertEquals("Error", activity.popupTitle())
        assertTrue(activity.rows()[0].findViewById<View>(R.id.btn_pay_now).isEnabled)

        activity.payFirstWithTheCard()
        netsPageAnswers("OK")
        assertEquals(3, activity.purchases(backend))
        assertEquals("Error", activity.popupTitle())
    }

    @Test
    fun aReboundRowOfTheInvoiceBeingPaidTakesOverItsResult() = Backend().use { backend ->
        val activity = invoicesWithACard(backend)
        // handledInvoiceBinder is the presenter's reference to the row of the invoice being paid.
        val presenter = (activity.getRouter().backstack.last().controller() as InvoicesController).presenter
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        activity.rows()[0].findViewById<View>(R.id.btn_pay_now).performClick()
        Start.settle(1)
        val paying = presenter.handledInvoiceBinder

        // Rebinding row 1 leaves the reference unchanged, while rebinding row 0 and laying out
        // again moves it to the view holder now bound at position 0.
        list.adapter!!.notifyItemChanged(1)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertSame(paying, presenter.handledInvoiceBinder)
        list.adapter!!.notifyItemChanged(0)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertNotSame(paying, presenter.handledInvoiceBinder)
        assertSame(list.findViewHolderForAdapterPosition(0), presenter.handledInvoiceBinder)
    }
}
