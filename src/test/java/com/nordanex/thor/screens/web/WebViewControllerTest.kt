/*
 * Opens WebViewController through screenNavigator.goToWebView with a WebViewInitObject and checks
 * two uses. One is a page loaded under a title taken from a string resource. The other is a
 * payment page whose redirect is handed to a NetsPaymentListener. The redirect is passed straight
 * to the WebView's client through Robolectric's shadow. Afterwards the listener has received
 * exactly one status and SimpleMenuController is on top.
 */
package com.nordanex.thor.screens.web

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.data.payment.util.NetsPaymentListener
import com.nordanex.thor.data.payment.util.NetsPaymentStatus
import com.nordanex.thor.screens.simple_menu.SimpleMenuController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewControllerTest {

    @Test
    fun loadsTheGivenPageUnderItsTitle() = Backend().use { backend ->
        val activity = Start.launch(backend)
        // The title is given as the string resource R.string.nav_faq, which the toolbar shows as
        // FAQ.
        activity.screenNavigator.goToWebView(WebViewInitObject(null, Uri.parse(backend.baseUrl + "faq"), R.string.nav_faq, isTopBarVisible = true))
        Start.settle(1)

        assertEquals(backend.baseUrl + "faq", shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals("FAQ", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
    }

    @Test
    fun theNetsRedirectIsReportedToItsListener() = Backend().use { backend ->
        val activity = Start.launch(backend)
        val statuses = mutableListOf<NetsPaymentStatus>()
        // Collects each status passed to the listener, so the test can check that it was called
        // exactly once.
        val listener = object : NetsPaymentListener {
            override fun onNetsPaymentResponse(netsPaymentResponse: com.nordanex.thor.data.payment.util.NetsPaymentResponse) {
                statuses += netsPaymentResponse.status
            }
        }
        activity.screenNavigator.goToWebView(WebViewInitObject("", Uri.parse(backend.baseUrl + "nets"), netsPaymentListener = listener))
        Start.settle(1)
        val webView = activity.findViewById<WebView>(R.id.web_view)

        val redirect = object : WebResourceRequest {
            // The query carries a transaction id and a response code, and a code of OK must be
            // reported as SUCCESS.
            override fun getUrl() = Uri.parse("https://app.example/return?transactionId=7&responseCode=OK")
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client's shouldOverrideUrlLoading is called directly with the hand-built request, as
        // the WebView would call it on a redirect.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        Start.settle(1)

        assertEquals(listOf(NetsPaymentStatus.SUCCESS), statuses)
        // After the status is reported, the web screen is gone and SimpleMenuController is on top.
        assertEquals(SimpleMenuController::class.java, activity.getRouter().backstack.last().controller().javaClass)
    }
}
