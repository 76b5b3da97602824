package com.nordanex.thor.screens.payment.invoices

import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseViewModel
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.model.payment.PaymentState
import javax.inject.Inject

/** The invoice list's loading and error state, and the payment being prepared for the provider's sheet. */
@ScreenScope
class InvoicesViewModel @Inject constructor() : BaseViewModel(R.string.invoices_error) {
    /**
     * A BehaviorRelay keeps the latest payment state, so a late subscriber still gets it.
     */
    private val paymentStateRelay = BehaviorRelay.create<PaymentState>()

    fun paymentState(): BehaviorRelay<PaymentState> = paymentStateRelay
}
