package com.nordanex.thor.ui.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An item of the home screen's bottom navigation. */
data class HomeNavItem(
    val navRoute: HomeNavRoutes,
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    val showNotificationWarning: Boolean = false
)
