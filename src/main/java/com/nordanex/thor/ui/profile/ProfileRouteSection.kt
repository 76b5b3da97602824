package com.nordanex.thor.ui.profile

/** The sections of the account screen's menu. */
enum class ProfileRouteSection { ACCOUNT, HELP_DESK_AND_CONTACT, OTHER }
