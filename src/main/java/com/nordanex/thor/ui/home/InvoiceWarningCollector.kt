/*
 * Copies each Boolean a flow emits into a Compose state, so readers see the latest flag.
 */
package com.nordanex.thor.ui.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class InvoiceWarningCollector(private val state: MutableState<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        state.value = value
    }
}
