/*
 * Copies each emitted invoice warning flag into a Compose state, which then holds the most recent
 * value.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class InvoiceWarningCollector(
    private val invoiceWarningState: MutableState<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        invoiceWarningState.value = value
    }
}
