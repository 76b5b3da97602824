/*
 * Collects the auth repository's Rx multi-user stream as a Flow into Compose state, suspending
 * until the stream ends, fails or is cancelled.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState

import com.nordanex.thor.model.user.SwitchUser

import kotlinx.coroutines.rx2.asFlow

internal suspend fun collectAvailableSwitchUsers(
    controller: ProfileController,
    availableSwitchUsersState: MutableState<List<SwitchUser>>,
) {
    controller.authRepository.multiUsersObservable()
        .asFlow()
        .collect(AvailableSwitchUsersCollector(availableSwitchUsersState))
}
