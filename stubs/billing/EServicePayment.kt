// Stand-in for the eService payment app, a billing service that is not rebuilt here: the screen
// the app starts to pay an invoice there. It takes no payment: it closes at once with the result
// "not paid", which MainActivity reads as the eService answer (request 1000).
package billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class EServicePaymentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        fun intent(context: Context, invoiceId: Long): Intent =
            Intent(context, EServicePaymentActivity::class.java).putExtra("invoiceId", invoiceId)
    }
}
