/*
 * Turns a list of switchable users into a one-item stream without the signed-in user, reading the
 * current user id just once.
 */
package com.nordanex.thor.ui.profile

import com.nordanex.thor.model.user.SwitchUser
import com.gojuno.koptional.None
import io.reactivex.ObservableSource

internal class SwitchUserListMapper(
    private val controller: ProfileController
) : (List<SwitchUser>) -> ObservableSource<out List<SwitchUser>> {

    override fun invoke(users: List<SwitchUser>): ObservableSource<out List<SwitchUser>> {
        // If the id stream errors or is empty, the id falls back to None, so the list passes
        // through unfiltered.
        return controller.userRepository.userIdObservable()
            .firstOrError()
            .onErrorReturnItem(None)
            .map(SwitchUserFilter(users))
            .toObservable()
    }
}
