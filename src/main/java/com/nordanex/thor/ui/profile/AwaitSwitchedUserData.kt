/*
 * Gets a user requester from the controller's provider and suspends until its user data arrives.
 */
package com.nordanex.thor.ui.profile

import com.nordanex.thor.model.user.UserData

import kotlinx.coroutines.rx2.await

internal suspend fun awaitSwitchedUserData(controller: ProfileController): UserData =
    controller.userRequesterProvider.get().getUserData().await()
