/*
 * Fixed set of twelve route keys for home-screen navigation.
 */
package com.nordanex.thor.ui.home

enum class HomeNavRoutes {
    MAP,
    SCAN,
    LIST,
    PROFILE,
    FAVOURITES,
    MY_WALLET,
    SESSIONS,
    PAYMENT_CARDS,
    MY_SERVICES,
    HELPDESK,
    NEWS,
    MANAGER
}
