/*
 * Fetches an invoice's file through PaymentService and saves it as a PDF in the app's external
 * downloads directory. It then reports the file name, or the error, in a long toast on the main
 * thread. The returned Disposable is the caller's to keep or cancel.
 */
package com.nordanex.thor.util.downloaders

import android.content.Context
import android.os.Environment
import android.widget.Toast
import com.nordanex.thor.R
import com.nordanex.thor.data.payment.PaymentService
import com.nordanex.thor.localisation.LocalisationService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import javax.inject.Inject
import timber.log.Timber

/** Saves an invoice's file from the server into the app's downloads folder and tells the user where, or why not. */
class InvoiceDownloader @Inject constructor(
    private val context: Context,
    private val paymentService: PaymentService,
    private val localisationService: LocalisationService
) {

    /**
     * The file is written inside map, on whatever thread the payment call emits on, and only then
     * does observeOn move to the main thread for the toasts. Year Y and number N give
     * Invoice-Y-N.pdf. mkdirs creates a missing folder, and writeBytes overwrites a file of the
     * same name.
     */
    fun download(id: Long, year: Int, number: String): Disposable =
        paymentService.invoiceFile(id).map { body ->
            File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Invoice-$year-$number.pdf")
                .apply { parentFile?.mkdirs(); writeBytes(body.bytes()) }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Only the file's name is shown, not its full path.
            Toast.makeText(context, localisationService.getFormattedLocalizedText(R.string.invoice_downloaded, it.name), Toast.LENGTH_LONG).show()
        }, {
            Timber.e(it)
            // The user sees the exception's own message, not a translated text.
            Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
        })
}
