/*
 * Turns a list of switchable users into a one-item stream that keeps the list only while nobody is
 * authenticated, reading the authentication state just once.
 */
package com.nordanex.thor.ui.profile

import com.nordanex.thor.model.user.SwitchUser
import io.reactivex.ObservableSource

internal class AuthenticatedUsersMapper(
    private val controller: ProfileController
) : (List<SwitchUser>) -> ObservableSource<out List<SwitchUser>> {

    override fun invoke(users: List<SwitchUser>): ObservableSource<out List<SwitchUser>> {
        // If the authentication stream errors or is empty, firstOrError's failure falls back to
        // true, so the result is an empty list.
        return controller.authRepository.isUserAuthenticated()
            .firstOrError()
            .onErrorReturnItem(true)
            .map(AuthenticatedUsersFilter(users))
            .toObservable()
    }
}
