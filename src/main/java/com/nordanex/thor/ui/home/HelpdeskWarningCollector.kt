/*
 * Copies each integer a flow emits into a Compose int state, so readers see the latest value.
 */
package com.nordanex.thor.ui.home

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

internal class HelpdeskWarningCollector(private val state: MutableIntState) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        state.intValue = value
    }
}
