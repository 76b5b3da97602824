package com.nordanex.thor.ui.profile

import com.nordanex.thor.model.user.SwitchUser

/** Offers users to switch to only while nobody is authenticated. */
internal class AuthenticatedUsersFilter(
    private val users: List<SwitchUser>
) : (Boolean) -> List<SwitchUser> {

    /**
     * An empty list is returned while a user is authenticated.
     */
    override fun invoke(isUserAuthenticated: Boolean): List<SwitchUser> {
        return if (!isUserAuthenticated) users else emptyList()
    }
}
