/*
 * Builds one profile menu section by filtering the enum entries and returning them as a set in
 * declaration order; the JvmName makes Java callers find this function in ProfileNavRoutesKt.
 */
@file:JvmName("ProfileNavRoutesKt")

package com.nordanex.thor.ui.profile

/**
 * Filters [ProfileNavRoutes] by section, login, and feature flags.
 */
fun getProfileRoutes(
    profileRouteSection: ProfileRouteSection,
    isLoggedIn: Boolean,
    showFaq: Boolean,
    showNews: Boolean,
    showRfid: Boolean,
    showTipsAndTricks: Boolean,
    customMenuLinkEnabled: Boolean,
    showSwitchAccount: Boolean = false,
): Set<ProfileNavRoutes> = ProfileNavRoutes.entries
    .filter { route ->
        route.section == profileRouteSection &&
                (isLoggedIn || !route.requiresLogin) &&
                when (route) {
                    // Flagged routes must still pass the section and login checks, so NEWS with
                    // showNews true is excluded when a different section is requested.
                    ProfileNavRoutes.FAQ -> showFaq
                    ProfileNavRoutes.NEWS -> showNews
                    ProfileNavRoutes.RFID_CARDS -> showRfid
                    ProfileNavRoutes.TIPS_AND_TRICKS -> showTipsAndTricks
                    ProfileNavRoutes.CUSTOM_MENU_LINK -> customMenuLinkEnabled
                    ProfileNavRoutes.SWITCH_ACCOUNT -> showSwitchAccount
                    else -> true
                }
    }
    .toSet()
