package com.nordanex.thor.util.payment

import billing.EServicePaymentActivity
import com.nordanex.thor.screens.payment.invoices.InvoicesController
import javax.inject.Inject

/** Pays an invoice in the eService payment app; its answer comes back to MainActivity as request [REQUEST_CODE]. */
class EService @Inject constructor() {

    fun startInvoicePayment(invoiceId: Long, controller: InvoicesController) {
        // A controller with no activity starts nothing, and no result comes back.
        val activity = controller.activity ?: return
        activity.startActivityForResult(EServicePaymentActivity.intent(activity, invoiceId), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 1000
    }
}
