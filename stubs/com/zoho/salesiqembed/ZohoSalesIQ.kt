// Stand-in for the Zoho SalesIQ chat SDK, which Maven Central does not serve: a chat service is not
// rebuilt here, so it only keeps the registered visitor.
package com.zoho.salesiqembed

import android.content.Context

object ZohoSalesIQ {
    var visitorId: String? = null
        private set

    @JvmStatic
    fun registerVisitor(id: String) {
        visitorId = id
    }

    @JvmStatic
    fun unregisterVisitor(context: Context) {
        visitorId = null
    }
}
