/*
 * Handles a tap on a bottom-navigation item by updating the controller's routing state and the
 * shared selected-route state. It picks one of three branches based on whether the route is
 * protected, whether a user is logged in, and which route was tapped.
 */
package com.nordanex.thor.ui.home

import androidx.compose.runtime.MutableState
import com.gojuno.koptional.None

internal class NavItemClickHandler(
    private val controller: BottomNavController,
    private val selectedNavRoute: MutableState<HomeNavRoutes>
) : Function1<HomeNavItem, Unit> {
    override fun invoke(navItem: HomeNavItem) {
        // Routes the controller treats as special cases are not remembered as the last
        // non-protected route.
        if (!controller.shouldHandleSpecialNavCase(navItem.navRoute)) {
            controller.lastNonProtectedRoute = navItem.navRoute
        }

        // Protected routes without a logged-in user only switch the child router
        if (controller.isProtectedRoute(navItem.navRoute) && controller.userRepository.usernameObservable().blockingFirst() is None) {
            controller.setChildRouter(navItem.navRoute)
        } else {
            // MY_SERVICES becomes the selected route and switches the child router, but the
            // controller's route value stays unchanged.
            if (navItem.navRoute == HomeNavRoutes.MY_SERVICES) {
                selectedNavRoute.value = navItem.navRoute
                controller.setChildRouter(navItem.navRoute)
            } else {
                selectedNavRoute.value = navItem.navRoute
                controller._navRoute.value = navItem.navRoute
                controller.setChildRouter(navItem.navRoute)
            }
        }
    }
}
