package com.nordanex.thor.ui.profile

import com.nordanex.thor.model.user.SwitchUser
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

/** Removes the currently signed-in user, if any, from the switchable users. */
internal class SwitchUserFilter(
    private val users: List<SwitchUser>
) : (Optional<Long>) -> List<SwitchUser> {

    override fun invoke(currentUserId: Optional<Long>): List<SwitchUser> {
        // Matching is by id, so every entry that shares the current id is dropped, and a missing
        // id leaves the list unchanged.
        return if (currentUserId is Some) {
            users.filter { it.id != currentUserId.value }
        } else {
            users
        }
    }
}
