/*
 * Copies each emitted payment warning flag into a Compose state, which then holds the most recent
 * value.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class PaymentWarningCollector(
    private val paymentWarningState: MutableState<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        paymentWarningState.value = value
    }
}
