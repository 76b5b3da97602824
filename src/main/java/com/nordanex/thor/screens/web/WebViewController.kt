/*
 * Shows a page in a WebView with JavaScript on and a toolbar whose visibility and title come from
 * the arguments. Every navigation the page starts passes through onRedirect. When a Nets payment
 * listener was given and the address carries a responseCode, the listener gets the outcome and the
 * screen pops; otherwise the WebView loads the address itself.
 */
package com.nordanex.thor.screens.web

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.payment.util.NetsPaymentListener
import com.nordanex.thor.data.payment.util.NetsPaymentResponse
import com.nordanex.thor.data.payment.util.NetsPaymentStatus
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import javax.inject.Inject

/**
 * A web page inside the app. For a Nets payment page, the redirect back (a page address with a
 * responseCode) is reported to the listener, OK as a success, and the screen closes.
 */
class WebViewController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    /**
     * Kept only on this instance, not in args. While it is null, onRedirect lets every navigation
     * load.
     */
    private var netsPaymentListener: NetsPaymentListener? = null

    override fun layoutRes() = R.layout.screen_web_view

    override fun onViewBound(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.isVisible = args.getBoolean(TOP_BAR_KEY)
        toolbar.title = args.getString(TITLE_KEY)
        // newInstance writes 0 when there is no resource, and getInt also returns 0 for a missing
        // key, so 0 means keep the plain title.
        args.getInt(TITLE_RES_KEY).takeIf { it != 0 }?.let { toolbar.bindTranslate(it) }
        toolbar.setBackNavigation { screenNavigator.pop() }
        view.findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                // Returning false lets the WebView load the address; returning true stops it.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = onRedirect(request.url)
            }
            loadUrl(args.getString(URL_KEY)!!)
        }
    }

    private fun onRedirect(url: Uri): Boolean {
        val listener = netsPaymentListener ?: return false
        val responseCode = url.getQueryParameter("responseCode") ?: return false
        // The match is exact and case-sensitive: responseCode=OK gives SUCCESS, while ok or CANCEL
        // gives FAILED.
        listener.onNetsPaymentResponse(NetsPaymentResponse(if (responseCode == "OK") NetsPaymentStatus.SUCCESS else NetsPaymentStatus.FAILED))
        screenNavigator.pop()
        return true
    }

    companion object {
        private const val URL_KEY = "url"
        private const val TITLE_KEY = "title"
        private const val TITLE_RES_KEY = "titleRes"
        private const val TOP_BAR_KEY = "topBar"

        fun newInstance(init: WebViewInitObject) = WebViewController(Bundle().apply {
            putString(URL_KEY, init.webUrl.toString())
            putString(TITLE_KEY, init.title)
            putInt(TITLE_RES_KEY, init.webDestinationTitle ?: 0)
            putBoolean(TOP_BAR_KEY, init.isTopBarVisible)
        }).apply { netsPaymentListener = init.netsPaymentListener }
    }
}
