package com.nordanex.thor.screens.payment.invoices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.nordanex.thor.R
import com.nordanex.thor.data.dusky_private.DuskyPrivateRequester
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.screens.payment.BraintreeHandler
import com.nordanex.thor.ui.ScreenNavigator
import io.reactivex.disposables.CompositeDisposable

/**
 * Tells the user that payments are blocked until invoice [invoiceId] is paid. Closing the sheet
 * refreshes the payment state.
 */
class PaymentBlockedBottomSheet(
    private val title: String?,
    private val body: String?,
    private val invoiceId: String?,
    private val localisationService: LocalisationService,
    private val screenNavigator: ScreenNavigator,
    private val paymentRepository: PaymentRepository,
    private val viewModel: ActivityViewModel,
    private val braintreeHandler: BraintreeHandler,
    private val duskyPrivateRequester: DuskyPrivateRequester
) : BottomSheetDialogFragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_message, container, false).apply {
            findViewById<TextView>(hr.tht.espots.R.id.tv_title).text = title
            findViewById<TextView>(hr.tht.espots.R.id.tv_message).text = body
            val button = findViewById<TextView>(R.id.btn_positive)
            disposables.add(localisationService.translate(button, R.string.ok_btn))
            button.setOnClickListener {
                paymentRepository.checkPeriodicData()
                dismiss()
            }
        }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
