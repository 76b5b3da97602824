/*
 * Streams the payment repository's helpdesk warning count into a Compose int state for the profile
 * screen.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.asFlow

internal class HelpdeskWarningLoader(
    private val controller: ProfileController,
    private val helpdeskWarningCountState: MutableIntState
) {

    /**
     * asFlow bridges the Rx source to a flow; collect suspends until the source completes, fails
     * or is cancelled, so run this in its own coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        controller.paymentRepository.helpdeskWarningObservable()
            .asFlow()
            .collect(HelpdeskWarningCountCollector(helpdeskWarningCountState))
    }
}
