package com.nordanex.thor.screens.web

import android.net.Uri
import androidx.annotation.StringRes
import com.nordanex.thor.data.payment.util.NetsPaymentListener

/**
 * What the web view shows: the page at [webUrl], titled [title] or [webDestinationTitle] in a top bar
 * when [isTopBarVisible]; a Nets payment page reports its redirect back to [netsPaymentListener].
 */
data class WebViewInitObject(
    val title: String?,
    val webUrl: Uri,
    @StringRes val webDestinationTitle: Int? = null,
    val isTopBarVisible: Boolean = false,
    val netsPaymentListener: NetsPaymentListener? = null
)
