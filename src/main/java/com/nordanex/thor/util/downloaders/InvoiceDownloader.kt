package com.nordanex.thor.util.downloaders

import android.content.Context
import android.os.Environment
import com.nordanex.thor.data.payment.PaymentService
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import timber.log.Timber

/** Saves an invoice's file from the server into the app's downloads folder. */
class InvoiceDownloader @Inject constructor(private val context: Context, private val paymentService: PaymentService) {

    fun download(id: Long, year: Int, number: String): Single<File> =
        paymentService.invoiceFile(id).map { body ->
            File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Invoice-$year-$number.pdf")
                .apply { parentFile?.mkdirs(); writeBytes(body.bytes()) }
        }.doOnError(Timber.Forest::e)
}
