/*
 * Keeps a Compose boolean state in step with the payment repository's invoice warning stream.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.asFlow

internal class InvoiceWarningLoader(
    private val controller: ProfileController,
    private val invoiceWarningState: MutableState<Boolean>
) {

    /**
     * Suspends as long as the Rx stream runs, and an error from that stream is rethrown by
     * collect.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        controller.paymentRepository.invoiceWarningObservable()
            .asFlow()
            .collect(InvoiceWarningCollector(invoiceWarningState))
    }
}
