/*
 * Refreshes user data after an account switch: fetches it on the IO dispatcher, then calls the
 * view model, payment repository and user repository in that order; any Exception is logged, and
 * the steps after it are skipped.
 */
package com.nordanex.thor.ui.profile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

internal suspend fun refreshSwitchedUser(controller: ProfileController) {
    try {
        val userData = withContext(Dispatchers.IO) {
            awaitSwitchedUserData(controller)
        }
        controller.profileViewModel.updateUserData(userData)
        controller.paymentRepository.checkPeriodicData()
        controller.userRepository.getUserJsonData()
        Timber.d("Switch user success - userData updated: ${userData.user.firstName}")
    } catch (throwable: Exception) {
        Timber.e(throwable, "Failed to fetch user data after switch")
    }
}
