/*
 * Hands a periodic data check to the controller's payment repository.
 */
package com.nordanex.thor.ui.profile

import kotlinx.coroutines.CoroutineScope

internal class PeriodicDataChecker(
    private val controller: ProfileController
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        controller.paymentRepository.checkPeriodicData()
    }
}
