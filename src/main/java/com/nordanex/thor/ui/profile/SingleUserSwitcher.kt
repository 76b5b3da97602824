package com.nordanex.thor.ui.profile

import com.nordanex.thor.model.user.SwitchUser

/** Switches directly when exactly one user is available. */
internal class SingleUserSwitcher(
    private val controller: ProfileController
) : (List<SwitchUser>) -> Unit {

    /**
     * Lists with zero users or more than one user are ignored and left for the user to choose
     * from.
     */
    override fun invoke(users: List<SwitchUser>) {
        if (users.size == 1) {
            controller.onSwitchUserSelected(users.first())
        }
    }
}
