/*
 * Adapts a Compose MutableState into a FlowCollector: each emitted list of switch users is passed,
 * together with that state, to setAvailableSwitchUsers.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState

import com.nordanex.thor.model.user.SwitchUser

import kotlinx.coroutines.flow.FlowCollector

internal class AvailableSwitchUsersCollector(
    private val availableSwitchUsersState: MutableState<List<SwitchUser>>,
) : FlowCollector<List<SwitchUser>> {
    override suspend fun emit(value: List<SwitchUser>) =
        setAvailableSwitchUsers(availableSwitchUsersState, value)
}
