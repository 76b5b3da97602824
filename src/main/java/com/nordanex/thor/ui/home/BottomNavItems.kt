/*
 * Builds the home screen's bottom-navigation entries, each pairing a route with icon and label
 * resources; only the profile entry receives the notification warning flag.
 */
package com.nordanex.thor.ui.home

import com.nordanex.thor.R

fun getNavItems(showNotificationWarning: Boolean = false): Set<HomeNavItem> {
    // setOf keeps insertion order, so iteration yields map, scan, wallet, then profile.
    return setOf(
        HomeNavItem(HomeNavRoutes.MAP, R.drawable.ic_main_map, R.string.nav_map),
        HomeNavItem(HomeNavRoutes.SCAN, R.drawable.ic_main_scan, R.string.nav_scan),
        HomeNavItem(HomeNavRoutes.MY_WALLET, R.drawable.ic_main_wallet, R.string.nav_payment),
        HomeNavItem(HomeNavRoutes.PROFILE, R.drawable.ic_main_profile, R.string.nav_account, showNotificationWarning)
    )
}
