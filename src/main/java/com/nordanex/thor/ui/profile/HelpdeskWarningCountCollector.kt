/*
 * Writes each emitted helpdesk warning count into a Compose int state, so the newest value
 * replaces earlier ones.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

internal class HelpdeskWarningCountCollector(
    private val helpdeskWarningCountState: MutableIntState
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        helpdeskWarningCountState.intValue = value
    }
}
