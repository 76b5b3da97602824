package com.nordanex.thor.screens.payment.invoices

import com.nordanex.thor.data.dusky_private.DuskyPrivateRequester
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.screens.bottomsheet.MessageBottomSheet
import com.nordanex.thor.screens.payment.BraintreeHandler
import com.nordanex.thor.ui.ScreenNavigator

/**
 * Tells the user that payments are blocked until invoice [invoiceId] is paid. OK refreshes the
 * payment state and opens the invoices, where it can be paid.
 */
class PaymentBlockedBottomSheet(
    title: String?,
    body: String?,
    private val invoiceId: String?,
    localisationService: LocalisationService,
    private val screenNavigator: ScreenNavigator,
    private val paymentRepository: PaymentRepository,
    private val viewModel: ActivityViewModel,
    private val braintreeHandler: BraintreeHandler,
    private val duskyPrivateRequester: DuskyPrivateRequester
) : MessageBottomSheet(title, body, localisationService) {

    /**
     * The refresh is asked for first; then the invoices open, where the blocking invoice can be
     * paid.
     */
    override fun onOk() {
        paymentRepository.checkPeriodicData()
        screenNavigator.goToInvoices()
    }
}
