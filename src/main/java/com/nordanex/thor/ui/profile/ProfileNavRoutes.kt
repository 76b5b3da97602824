/*
 * Defines each profile menu entry with its section, whether a signed-in user is needed, a title
 * string and an optional icon. getProfileRoutes filters these entries and keeps their declaration
 * order, so the order here is the order within each section's menu.
 */
package com.nordanex.thor.ui.profile

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.nordanex.thor.R

enum class ProfileNavRoutes(
    val section: ProfileRouteSection,
    val requiresLogin: Boolean,
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int? = null,
    isCustomMenuLink: Boolean = false,
) {
    // Account section -----------------------------------------------------------
    MY_PROFILE(
        section = ProfileRouteSection.ACCOUNT,
        requiresLogin = true,
        titleRes = R.string.nav_profile,
        iconRes = R.drawable.ic_profile
    ),
    /**
     * Besides needing login, this entry appears only when getProfileRoutes is called with
     * showSwitchAccount true, and that parameter defaults to false.
     */
    SWITCH_ACCOUNT(
        section = ProfileRouteSection.ACCOUNT,
        requiresLogin = true,
        titleRes = R.string.nav_switch_account,
        iconRes = R.drawable.ic_switch_account
    ),
    MY_VEHICLE(
        section = ProfileRouteSection.ACCOUNT,
        requiresLogin = true,
        titleRes = R.string.nav_vehicle,
        iconRes = R.drawable.ic_vehicle
    ),
    MY_WALLET(
        section = ProfileRouteSection.ACCOUNT,
        requiresLogin = true,
        titleRes = R.string.nav_payment,
        iconRes = R.drawable.ic_regular_main_wallet_v2
    ),
    RFID_CARDS(
        section = ProfileRouteSection.ACCOUNT,
        requiresLogin = true,
        titleRes = R.string.nav_rfid,
        iconRes = R.drawable.ic_auth_card
    ),
    PAST_SESSIONS(
        section = ProfileRouteSection.ACCOUNT,
        requiresLogin = true,
        titleRes = R.string.nav_sessions,
        iconRes = R.drawable.ic_sessions
    ),
    /**
     * This is the only Account entry with requiresLogin false, so it is the only one a signed-out
     * user gets in that section.
     */
    LANGUAGE(
        section = ProfileRouteSection.ACCOUNT,
        requiresLogin = false,
        titleRes = R.string.nav_language,
        iconRes = R.drawable.ic_language
    ),
    SETTINGS(
        section = ProfileRouteSection.ACCOUNT,
        requiresLogin = true,
        titleRes = R.string.nav_settings,
        iconRes = R.drawable.ic_settings
    ),

    // Help desk and contact -----------------------------------------------------
    HELP_DESK(
        section = ProfileRouteSection.HELP_DESK_AND_CONTACT,
        requiresLogin = true,
        titleRes = R.string.nav_support,
        iconRes = R.drawable.ic_helpdesk_v2
    ),
    /**
     * From here through FAQ no login is needed, so signed-out users can see these four help
     * entries; all of them except OUR_SERVICE also depend on a show flag.
     */
    TIPS_AND_TRICKS(
        section = ProfileRouteSection.HELP_DESK_AND_CONTACT,
        requiresLogin = false,
        titleRes = R.string.nav_help,
        iconRes = R.drawable.ic_help
    ),
    OUR_SERVICE(
        section = ProfileRouteSection.HELP_DESK_AND_CONTACT,
        requiresLogin = false,
        titleRes = R.string.nav_our_service,
        iconRes = R.drawable.ic_our_service
    ),
    NEWS(
        section = ProfileRouteSection.HELP_DESK_AND_CONTACT,
        requiresLogin = false,
        titleRes = R.string.nav_news,
        iconRes = R.drawable.ic_news
    ),
    FAQ(
        section = ProfileRouteSection.HELP_DESK_AND_CONTACT,
        requiresLogin = false,
        titleRes = R.string.nav_faq,
        iconRes = R.drawable.ic_faq
    ),

    // Other ---------------------------------------------------------------------
    SIGN_IN(
        section = ProfileRouteSection.OTHER,
        requiresLogin = false,
        titleRes = R.string.login,
    ),
    /**
     * Its section puts it in the help desk menu even though it sits under the Other heading, so it
     * is listed last there, after FAQ, and only when signed in with customMenuLinkEnabled.
     */
    CUSTOM_MENU_LINK(
        section = ProfileRouteSection.HELP_DESK_AND_CONTACT,
        requiresLogin = true,
        titleRes = R.string.custom_menu_link_1,
        iconRes = R.drawable.ic_custom_energy,
        isCustomMenuLink = true
    ),
    /**
     * With SIGN_IN and LOGOUT, this entry makes up the Other section and has no icon; signed in,
     * that section yields SIGN_IN, PROFILE and LOGOUT, and signed out it yields only SIGN_IN and
     * LOGOUT.
     */
    PROFILE(
        section = ProfileRouteSection.OTHER,
        requiresLogin = true,
        titleRes = R.string.nav_profile
    ),
    LOGOUT(
        section = ProfileRouteSection.OTHER,
        requiresLogin = false,
        titleRes = R.string.logout
    ),
}
